/*
 * Shows a search screen over the advisor list held in AdvisorSingleton and filters it as the user
 * types. setViews always runs first and creates the adapter only when that list is non-empty, and
 * adjustSearch is wired up only under the same check, so the text watcher never runs without an
 * adapter. Each non-empty query is lowercased and passed to the adapter's Filter, and an empty
 * query hides the results. Cancel logs a CleverTap action, hides the keyboard and closes the
 * screen. Every create also reports a page view to CleverTap and Firebase.
 */
package com.ixnerio.psychictxtapplication.AdvisorSearch;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.SearchListAdapter;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;

public class AdvisorsSearchActivity extends AppCompatActivity {

    ListView list;
    SearchListAdapter adapter;
    EditText editsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchadvisors);
        setViews();

        // This is the same non-empty check that setViews makes, so the search toolbar is activated
        // only when an adapter exists. setViews must run before this line for that to hold.
        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null && !AdvisorSingleton.getInstance().getAdvisorArrayList().isEmpty()) {
            adjustSearch();
        }
        Util.getInstance().pushClevertapPageViewed(this, "Advisor Search");
        setFirebase("advisor_search","Advisor Search");

    }

    /**
     * The event name is used both as the event and as the bundle key. For example,
     * "advisor_search" is sent with the bundle {advisor_search: "Advisor Search"}.
     */
    private void setFirebase(String event_name,String event_value) {
        Bundle bundle = new Bundle();
        bundle.putString(event_name, event_value);
        Util.getInstance().pushFirebaseEvent(AdvisorsSearchActivity.this, event_name, bundle);
    }

    private void setViews() {
        list = findViewById(R.id.listview);
        // Results stay hidden until the first character is typed, so an empty query never shows
        // the full list.
        list.setVisibility(View.GONE);
        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null && !AdvisorSingleton.getInstance().getAdvisorArrayList().isEmpty()) {
            adapter = new SearchListAdapter(this, AdvisorsSearchActivity.this, AdvisorSingleton.getInstance().getAdvisorArrayList());
            list.setAdapter(adapter);
        }
    }

    private void adjustSearch() {
        View toolbar = findViewById(R.id.toolbar);
        View main_search_view = toolbar.findViewById(R.id.main_search_view);
        View main_toolbar_view = toolbar.findViewById(R.id.main_toolbar_view);
        // Switches the shared toolbar layout from its normal title mode into search mode by
        // swapping which of the two sub-views is visible.
        main_search_view.setVisibility(View.VISIBLE);
        main_toolbar_view.setVisibility(View.GONE);
        TextView toolbarTittle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        TextView btn_cancel = (TextView) toolbar.findViewById(R.id.btn_cancel);
        final TextView editext_search = (TextView) toolbar.findViewById(R.id.editext_search);
        ImageView btn_search = (ImageView) toolbar.findViewById(R.id.btn_search);
        btn_cancel.setVisibility(View.VISIBLE);
        editext_search.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.GONE);
        toolbarTittle.setVisibility(View.GONE);
        editext_search.setFocusable(true);
        editext_search.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the list instead of resetting the filter. Any non-empty
                // change starts a new filter pass on the adapter with the whole current text, read
                // from the field and lowercased.
                if (s.toString().length() < 1) {
                    list.setVisibility(View.GONE);
                } else {
                    String text = editext_search.getText().toString().toLowerCase();
                    list.setVisibility(View.VISIBLE);
                    adapter.getFilter().filter(text);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,Object> props = new HashMap<>();
                props.put("name","Search Cancel");
                Util.getInstance().cleverTap_Events_with_metadata(AdvisorsSearchActivity.this, EventName.Action,props);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden with the clicked view's window token before finishing, so
                // it does not linger over the previous screen.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                AdvisorsSearchActivity.this.finish();
            }
        });

    }
}
