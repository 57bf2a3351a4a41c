/*
 * Binds each action-plan item to a recycled list row, filling the row's text views from the item
 * and from SQLiteHelper lookups of its type, risk and user. getView inflates the row layout only
 * when no view is recycled, caches the children in a ViewHolder stored as the view's tag, and then
 * rewrites every field on each call. The myActions flag is fixed at construction. It decides
 * whether the user column shows the last modifier or the responsible person, and it is passed on
 * to the edit screen. The edit button swaps ActionPlanEditFragment into the content frame, and
 * unsynced items get a light yellow background.
 */
package br.com.melvaren.livamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melvaren.livamobile.ActionPlanEditFragment;
import br.com.melvaren.livamobile.MainActivity;
import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.Utils;

import java.util.List;
import java.util.Locale;

public class ActionPlanListAdapter extends ArrayAdapter<ActionPlanItem>{

    /**
     * Holds the row's child views, found once after inflation and kept in the view's tag, so
     * recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public LinearLayout llCellActionPlan;
        public TextView tvActionPlanItemAction;
        public TextView tvActionPlanProposal;
        public TextView tvActionPlanRisk;
        public TextView tvActionPlanType;
        public TextView tvActionPlanSystemic;
        public TextView tvActionPlanExecuted;
        public TextView tvActionPlanUser;
        public TextView tvActionPlanUserText;
        public TextView tvActionPlanEstimatedClose;
        public TextView tvActionPlanInspection;
        public TextView tvActionItemReply;
        public ImageButton btnEditActionPlan;
    }

    private LayoutInflater inflater;
    private List<ActionPlanItem> actionPlanItemList;
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Boxed flag that getView and the click handler unbox, so it must be non-null.
     */
    private Boolean myActions;

    public ActionPlanListAdapter(Activity activity,
                                 List<ActionPlanItem> actionPlanItemList, FragmentManager fragmentManager, Boolean myActions){
        super(activity, R.layout.cell_action_plan_default, actionPlanItemList);
        // The inflater is fetched once from the activity and reused for every new row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.actionPlanItemList = actionPlanItemList;
        this.fragmentManager = fragmentManager;
        this.myActions = myActions;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The locale is read from the shared static on every bind. A language code starting with
        // "pt" selects the Portuguese names, and any other language selects the English ones.
        Locale currentLocale = MainActivity.currentLocale;
        ViewHolder holder;
        final ActionPlanItem actionPlanItem = getItem(position);
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its children are cached. Otherwise the cached holder is taken from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.cell_action_plan_default, null);
            holder = new ViewHolder();
            holder.tvActionPlanItemAction = (TextView) convertView.findViewById(R.id.tvActionPlanItemAction);
            holder.tvActionPlanInspection = (TextView) convertView.findViewById(R.id.tvActionPlanInspection);
            holder.tvActionPlanProposal = (TextView) convertView.findViewById(R.id.tvActionPlanProposal);
            holder.tvActionPlanType = (TextView) convertView.findViewById(R.id.tvActionPlanType);
            holder.tvActionPlanRisk = (TextView) convertView.findViewById(R.id.tvActionPlanRisk);
            holder.tvActionPlanSystemic = (TextView) convertView.findViewById(R.id.tvActionPlanSystemic);
            holder.tvActionPlanExecuted = (TextView) convertView.findViewById(R.id.tvActionPlanExecuted);
            holder.tvActionPlanEstimatedClose = (TextView) convertView.findViewById(R.id.tvActionPlanEstimatedClose);
            holder.tvActionPlanUserText = (TextView) convertView.findViewById(R.id.tvActionPlanUserText);
            holder.tvActionPlanUser = (TextView) convertView.findViewById(R.id.tvActionPlanUser);
            holder.tvActionItemReply = (TextView) convertView.findViewById(R.id.tvActionItemReply);
            holder.btnEditActionPlan = (ImageButton) convertView.findViewById(R.id.btnEditActionPlan);
            holder.llCellActionPlan = (LinearLayout) convertView.findViewById(R.id.llCellActionPlan);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows the item code as major.minor, so major 3 and minor 2 display as "3.2".
        holder.tvActionPlanItemAction.setText(actionPlanItem.getCodeMajor() + "." + actionPlanItem.getCodeMinor());
        // Puts the inspection text on its own line, then the question converted from Quill format
        // to HTML and rendered as styled text, then the answer in brackets. TextUtils.concat keeps
        // the spans produced by Html.fromHtml.
        holder.tvActionPlanInspection.setText(TextUtils.concat(actionPlanItem.getInspection() + "\n", Html.fromHtml(Utils.quilljs2HTML(actionPlanItem.getQuestion())), " [" + actionPlanItem.getAnswer()+ "]"));
        holder.tvActionPlanProposal.setText(actionPlanItem.getProposal());

        // The type is looked up in the database on every bind. A missing type clears the text so a
        // recycled row does not keep the previous item's type.
        ActionPlanItemType actionPlanItemType = SQLiteHelper.getActionPlanItemTypeById(this.activity.getApplicationContext(), actionPlanItem.getItemType());
        if(actionPlanItemType != null){
            if(currentLocale.getLanguage().startsWith("pt")){
                holder.tvActionPlanType.setText(actionPlanItemType.getNamePt());
            }else{
                holder.tvActionPlanType.setText(actionPlanItemType.getNameEn());
            }
        }else{
            holder.tvActionPlanType.setText("");
        }

        // The risk id may be null, in which case the lookup is skipped. Both the null id and the
        // missing record clear the field.
        if(actionPlanItem.getRisk() != null) {
            ActionPlanRisk actionPlanRisk = SQLiteHelper.getActionPlanRiskById(this.activity.getApplicationContext(), actionPlanItem.getRisk());
            if (actionPlanRisk != null) {
                if (currentLocale.getLanguage().startsWith("pt")) {
                    holder.tvActionPlanRisk.setText(actionPlanRisk.getNamePt());
                } else {
                    holder.tvActionPlanRisk.setText(actionPlanRisk.getNameEn());
                }
            } else {
                holder.tvActionPlanRisk.setText("");
            }
        } else {
            holder.tvActionPlanRisk.setText("");
        }
        // getSystemic is unboxed here, so a null value would throw. Otherwise it shows the yes or
        // no string resource.
        if(actionPlanItem.getSystemic()){
            holder.tvActionPlanSystemic.setText(R.string.yes_option);
        } else{
            holder.tvActionPlanSystemic.setText(R.string.no_option);
        }
        holder.tvActionPlanExecuted.setText(actionPlanItem.getExecuted());
        // A null estimated close date clears the field. Otherwise the date is formatted by Utils
        // using the activity as context.
        if(actionPlanItem.getEstimatedClose() != null) {
            holder.tvActionPlanEstimatedClose.setText(Utils.convertDateToString(activity, actionPlanItem.getEstimatedClose()));
        }else{
            holder.tvActionPlanEstimatedClose.setText("");
        }
        // Stays null when the chosen id is null or the lookup finds nothing, and either case
        // leaves the name blank below.
        UserInfo user = null;
        // In my-actions mode the label reads "opened by" and the user comes from modifiedBy.
        // Otherwise the label names the person responsible and the user comes from the responsible
        // id.
        if(this.myActions){
            holder.tvActionPlanUserText.setText(R.string.action_plan_openedby);
            if(actionPlanItem.getModifiedBy() != null) {
                user = SQLiteHelper.getUserById(this.activity.getApplicationContext(), actionPlanItem.getModifiedBy());
            }
        } else {
            holder.tvActionPlanUserText.setText(R.string.action_plan_item_personResponsibleAction);
            if(actionPlanItem.getResponsableId() != null) {
                user = SQLiteHelper.getUserById(this.activity.getApplicationContext(), actionPlanItem.getResponsableId());
            }
        }
        if(user != null){
            holder.tvActionPlanUser.setText(user.getName());
        }else{
            holder.tvActionPlanUser.setText("");
        }

        holder.tvActionItemReply.setText(actionPlanItem.getReply());

        // A fresh listener is set on every bind, replacing the one a recycled row held for its
        // previous item.
        holder.btnEditActionPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the item using the position captured when the row was bound.
                final ActionPlanItem actionPlanItem = getItem(position);
                Bundle bundle = new Bundle();
                // The edit fragment receives the item id and the same myActions flag through its
                // arguments.
                bundle.putLong("actionPlanItemId", actionPlanItem.getId());
                bundle.putBoolean("myActions", myActions);
                Fragment fragment = new ActionPlanEditFragment();
                fragment.setArguments(bundle);
                // Replaces the content frame and adds a back stack entry named after the fragment
                // class, so Back returns to this list.
                fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).replace(R.id.content_frame, fragment).commit();
            }
        });

        // Rows not yet synced are tinted light yellow. The transparent branch is needed to clear a
        // tint left on a recycled row.
        if(!actionPlanItem.getSync()){
            holder.llCellActionPlan.setBackgroundColor(activity.getResources().getColor(R.color.lightyellow));
        }else{
            holder.llCellActionPlan.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }
}
