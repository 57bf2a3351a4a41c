/*
 * Binds action-plan items to read-only report rows with no edit control. Each row shows the item
 * code, its template question, proposal, type, risk, systemic flag, execution text, estimated and
 * closed dates, and the responsible user. For each row getView follows the item to its report item
 * and then to that report item's template question. It dereferences both results without checking
 * them, so every item must point to an existing report item that in turn names an existing
 * question. Row views are inflated once, cached in a ViewHolder in the view's tag, and every field
 * is rewritten on each bind.
 */
package br.com.melvaren.livamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.melvaren.livamobile.MainActivity;
import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.db.ActionPlanItem;
import br.com.melvaren.livamobile.db.ActionPlanItemType;
import br.com.melvaren.livamobile.db.ActionPlanRisk;
import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;
import br.com.melvaren.livamobile.db.SQLiteHelper;
import br.com.melvaren.livamobile.db.UserInfo;
import br.com.melvaren.livamobile.utils.Utils;

import java.util.List;
import java.util.Locale;

public class ReportActionPlanAdapter extends ArrayAdapter<ActionPlanItem>{

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public TextView tvActionPlanItemAction;
        public TextView tvActionPlanProposal;
        public TextView tvActionPlanRisk;
        public TextView tvActionPlanType;
        public TextView tvActionPlanSystemic;
        public TextView tvActionPlanExecuted;
        public TextView tvActionPlanResponsable;
        public TextView tvActionPlanEstimatedClose;
        public TextView tvActionPlanDateClosed;
        public TextView tvActionPlanQuestion;
    }

    private LayoutInflater inflater;
    private List<ActionPlanItem> actionPlanItemList;
    private Activity activity;
    private FragmentManager fragmentManager;

    public ReportActionPlanAdapter(Activity activity,
                                   List<ActionPlanItem> actionPlanItemList, FragmentManager fragmentManager){
        super(activity, R.layout.cell_report_action_plan_default, actionPlanItemList);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.actionPlanItemList = actionPlanItemList;
        this.fragmentManager = fragmentManager;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The locale is read from the shared static on every bind. A language starting with "pt"
        // selects Portuguese names, and any other language selects English ones.
        Locale currentLocale = MainActivity.currentLocale;
        ViewHolder holder;
        final ActionPlanItem actionPlanItem = getItem(position);
        // Inflates and caches the children only when the list offers no recycled row. Otherwise
        // the holder comes back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.cell_report_action_plan_default, null);
            holder = new ViewHolder();
            holder.tvActionPlanItemAction = (TextView) convertView.findViewById(R.id.tvActionPlanItemAction);
            holder.tvActionPlanQuestion = (TextView) convertView.findViewById(R.id.tvActionPlanQuestion);
            holder.tvActionPlanProposal = (TextView) convertView.findViewById(R.id.tvActionPlanProposal);
            holder.tvActionPlanType = (TextView) convertView.findViewById(R.id.tvActionPlanType);
            holder.tvActionPlanRisk = (TextView) convertView.findViewById(R.id.tvActionPlanRisk);
            holder.tvActionPlanSystemic = (TextView) convertView.findViewById(R.id.tvActionPlanSystemic);
            holder.tvActionPlanExecuted = (TextView) convertView.findViewById(R.id.tvActionPlanExecuted);
            holder.tvActionPlanEstimatedClose = (TextView) convertView.findViewById(R.id.tvActionPlanEstimatedClose);
            holder.tvActionPlanResponsable = (TextView) convertView.findViewById(R.id.tvActionPlanResponsable);
            holder.tvActionPlanDateClosed = (TextView) convertView.findViewById(R.id.tvActionPlanDateClosed);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // Two chained database lookups, item to report item to template question, run on every
        // bind. Neither result is checked for null before use.
        ReportItem reportItem = SQLiteHelper.getReportItemById(this.activity.getApplicationContext(), actionPlanItem.getReportItem());
        ReportTemplateQuestion question = SQLiteHelper.getReportTemplateQuestion(this.activity.getApplicationContext(), reportItem.getQuestion());

        // Shows the code as major.minor, so 4 and 1 display as "4.1".
        holder.tvActionPlanItemAction.setText(actionPlanItem.getCodeMajor() + "." + actionPlanItem.getCodeMinor());
        // The stored question is in Quill format. It is converted to HTML and rendered as styled
        // text.
        holder.tvActionPlanQuestion.setText(Html.fromHtml(Utils.quilljs2HTML(question.getQuestion())));
        holder.tvActionPlanProposal.setText(actionPlanItem.getProposal());

        // A missing type record clears the field, so a recycled row does not show the previous
        // item's type.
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

        // The risk id goes straight to the lookup. A null result clears the text.
        ActionPlanRisk actionPlanRisk = SQLiteHelper.getActionPlanRiskById(this.activity.getApplicationContext(), actionPlanItem.getRisk());
        if(actionPlanRisk != null){
            if(currentLocale.getLanguage().startsWith("pt")){
                holder.tvActionPlanRisk.setText(actionPlanRisk.getNamePt());
            }else{
                holder.tvActionPlanRisk.setText(actionPlanRisk.getNameEn());
            }
        }else{
            holder.tvActionPlanRisk.setText("");
        }
        // getSystemic is unboxed, so it must be non-null. It shows the yes or no string resource.
        if(actionPlanItem.getSystemic()){
            holder.tvActionPlanSystemic.setText(R.string.yes_option);
        } else{
            holder.tvActionPlanSystemic.setText(R.string.no_option);
        }
        holder.tvActionPlanExecuted.setText(actionPlanItem.getExecuted());
        // A null estimated close date clears the field. Otherwise Utils formats it with the
        // activity as context.
        if(actionPlanItem.getEstimatedClose() != null) {
            holder.tvActionPlanEstimatedClose.setText(Utils.convertDateToString(activity, actionPlanItem.getEstimatedClose()));
        }else{
            holder.tvActionPlanEstimatedClose.setText("");
        }
        // A null responsible id and a missing user both clear the field.
        if(actionPlanItem.getResponsableId() != null) {
            UserInfo user = SQLiteHelper.getUserById(this.activity.getApplicationContext(), actionPlanItem.getResponsableId());
            if(user != null){
                // Shows the name followed by the email in angle brackets.
                holder.tvActionPlanResponsable.setText(user.getName() + " <" + user.getEmail() + ">");
            }else{
                holder.tvActionPlanResponsable.setText("");
            }

        }else{
            holder.tvActionPlanResponsable.setText("");
        }
        // The closed date is formatted the same way as the estimated close date and cleared when
        // null.
        if(actionPlanItem.getClosedDate() != null){
            holder.tvActionPlanDateClosed.setText(Utils.convertDateToString(activity, actionPlanItem.getClosedDate()));
        }else{
            holder.tvActionPlanDateClosed.setText("");
        }

        return convertView;
    }
}
