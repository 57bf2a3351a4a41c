/*
 * Backs an autocomplete user picker: each row shows a user as "name <email>", and its filter
 * matches typed text case-insensitively against name or email. Matching runs over tempItems, a
 * copy of the list taken at construction, while publishResults rewrites the adapter's own list, so
 * later searches still see every user. Converting a chosen result to text also records that user,
 * and getUserInfoSelected returns it afterwards.
 */
package br.com.melvaren.livamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import br.com.melvaren.livamobile.R;
import br.com.melvaren.livamobile.db.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends ArrayAdapter<UserInfo> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the list handed to ArrayAdapter and shown in the rows; tempItems is the full set
     * that every search scans.
     */
    List<UserInfo> items, tempItems, suggestions;
    UserInfo userInfoSelected;

    public UserInfoAdapter(Context context, int resource, int textViewResourceId, List<UserInfo> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<UserInfo>(items);
        suggestions = new ArrayList<UserInfo>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_userinfo, parent, false);
        }
        // Reads the shown list directly; after a search it holds only the published matches.
        UserInfo userInfo = items.get(position);
        if (userInfo != null) {
            TextView tvUser = (TextView) view.findViewById(R.id.tvUser);
            if (tvUser != null) {
                tvUser.setText(userInfo.getName()+" <"+userInfo.getEmail()+">");
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            UserInfo userInfo = (UserInfo) resultValue;
            String str = userInfo.getName()+" <"+userInfo.getEmail()+">";
            userInfoSelected = userInfo;
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // A null constraint yields empty results with count zero, which publishResults
            // ignores, leaving the current list as it was.
            if (constraint != null) {
                // A new list each pass: the UI thread may still be publishing the previous one.
                List<UserInfo> suggestions = new ArrayList<UserInfo>();
                for (UserInfo userInfo : tempItems) {
                    // Both sides are lower-cased before the substring test, so typing "ANA"
                    // matches a user named Mariana.
                    if (userInfo.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || userInfo.getEmail().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(userInfo);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            else{
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserInfo> filterList = (ArrayList<UserInfo>) results.values;
            // Zero matches also leave the previous suggestions in place; otherwise the shown list
            // is cleared and refilled with the matches.
            if (results != null && results.count > 0) {
                clear();
                for (UserInfo userInfo : filterList) {
                    add(userInfo);
                    notifyDataSetChanged();
                }
            }
        }
    };

    public UserInfo getUserInfoSelected() {
        return userInfoSelected;
    }
}
