/*
 * Shows the signed-in user's missed calls as a paged list and updates the missed-call badge in
 * MainActivity. Pages of 20 are requested through Presenter with the tag "GETMISSDATA". Results
 * come back through getResponse and are appended to missedCallsList, the one list the adapter
 * shows. onResume, a search-button click and a dismissed re-engagement dialog all clear that list
 * and reload from page 0. Scrolling near the end loads the next page, typed text filters the
 * adapter, and tapping an item opens a ReEngagementDialog.
 */
package com.ixnerio.psychictxtapplication.Reengagment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactFragment;
import com.ixnerio.psychictxtapplication.Interfaces.IReEngagementDialog;
import com.ixnerio.psychictxtapplication.Object.MissedCallResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.MissedCallsRecycler;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.Popups.ReEngagementDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.EndlessRecyclerViewScrollListener;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MissedCallsFragment extends CustomCompactFragment implements IReEngagementDialog {

    private View rootView;
    private RecyclerView rvMissedCalls;
    private MissedCallsRecycler missedCallAdapter;
    private AppCompatEditText et_search;
    private UserSession userSession;
    /**
     * Holds every page loaded since the last reset. It is cleared in place rather than replaced,
     * so the adapter keeps working on the same object.
     */
    private ArrayList<MissedCallResponse.MessageBean> missedCallsList;
    /**
     * This is the page index sent to the server. It is reset to 0 before a fresh load and is
     * otherwise computed by pageNumber from the adapter's item count.
     */
    private int pagenumber;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private final String Tag=getClass().getSimpleName();

    public MissedCallsFragment() {
        pagenumber = 0;
        missedCallsList = new ArrayList<>();
    }

    /**
     * Re-renders a "yyyy-MM-dd HH:mm:ss Z" timestamp in the device's default time zone, keeping
     * the same pattern. Any parse failure, including null input, is swallowed and returns the
     * placeholder "00-00-0000 00:00".
     */
    public static String getDefaultTimeZone(String dte) {

        String convertedDate = "00-00-0000 00:00";

        try {

            SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

            sdate.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = sdate.parse(dte);

            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

            sd.setTimeZone(TimeZone.getDefault());

            convertedDate = sd.format(date);

        } catch (Exception e) {
        }

        return convertedDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the view is not attached here.
        rootView = inflater.inflate(R.layout.missedcallfragment, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, which only keeps rootView.
        rvMissedCalls = rootView.findViewById(R.id.rvMissedCalls);
        et_search = rootView.findViewById(R.id.et_search);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMissedCalls.setLayoutManager(linearLayoutManager);

        // The listener only reads missedCallAdapter inside onLoadMore, so it can be installed
        // before the adapter is created.
        setScroll();
        userSession = new UserSession(getActivity());
        missedCallAdapter = new MissedCallsRecycler(missedCallsList, this);
        rvMissedCalls.setAdapter(missedCallAdapter);
        // Registers this fragment on MainActivity's static refresh view, so those clicks reach
        // onClick below.
        MainActivity.refresh.setOnClickListener(this);
        setSearch();
    }

    public void getMissedCalls() {
        // The progress indicator shown here is hidden in setMissedCallsResponse or in the catch
        // block of getResponse.
        Util.showProgress(getActivity(), true, "please wait");
        Presenter presenter = new Presenter(getActivity(), getContext(), this);
        // The page size "20" must match the divisor in pageNumber, or page indexes will skip or
        // repeat items.
        presenter.getMissedCalls(Constants.GETMISSDATA, "GETMISSDATA", userSession.getUserId(), String.valueOf(pagenumber), "20");
    }

    private void setScroll() {
        if (scrollListener != null) {
            rvMissedCalls.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The next page comes from the number of items already shown. For example, 20
                // items gives page 1 and 40 gives page 2.
                pagenumber = pageNumber(missedCallAdapter.getItemCount());
                Util.loginfo(Tag,String.valueOf(pagenumber));
                getMissedCalls();
            }
        };

        // Adds the scroll listener to RecyclerView
        rvMissedCalls.addOnScrollListener(scrollListener);
    }

    private void setSearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box restores the full accumulated list in place of the
                // filtered view.
                if (s.toString().length() < 1) {
                    missedCallAdapter.setList(missedCallsList);
                } else {
                    // The query is read from the field itself and lowercased before it is passed
                    // to the adapter's filter.
                    String searchText = et_search.getText().toString().toLowerCase();
                    rvMissedCalls.setVisibility(View.VISIBLE);
                    missedCallAdapter.getFilter().filter(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public int pageNumber(int Count) {
        int pageCount;
        // Rounds up, so 25 items gives ceil(1.25) = 2 and 0 items gives 0.
        pageCount = (int) Math.ceil((double) Count / 20);
        Log.e("page", "" + pageCount);
        return pageCount;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment starts over from the first page, so pages are not appended
        // to stale data.
        pagenumber = 0;
        if (missedCallsList == null) {
            missedCallsList = new ArrayList<>();
        }
        missedCallsList.clear();
        getMissedCalls();
    }

    private void showReEngagementDialog(MissedCallResponse.MessageBean messageBean) {
        ReEngagementDialog dialog = new ReEngagementDialog(getActivity(), messageBean.getId(),
                messageBean.getClient_id(), messageBean.getClient_username(), messageBean.getSession_type(), this);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setMissedCallsResponse(String responseBody) {
        MissedCallResponse missedCallResponse = new Gson().fromJson(responseBody, MissedCallResponse.class);
        // The list and the badge change only when the result equals "1".
        if (missedCallResponse.getResult().equals("1")) {
            // An empty page leaves both the list and the badge count unchanged.
            if (missedCallResponse.getMessage().size() > 0) {
                ((MainActivity) getActivity()).tv_missed_count.setText(String.valueOf(missedCallResponse.getMissed_count()));
                missedCallsList.addAll(missedCallResponse.getMessage());
                missedCallAdapter.setList(missedCallsList);
            }
            // Visibility follows the whole accumulated list, not just this page.
            if (missedCallsList != null && missedCallsList.size() > 0)
                ((MainActivity) getActivity()).tv_missed_count.setVisibility(View.VISIBLE);
            else
                ((MainActivity) getActivity()).tv_missed_count.setVisibility(View.GONE);
        }
        // Runs whether or not the result was "1", so the progress indicator from getMissedCalls is
        // always dismissed.
        Util.showProgress(getActivity(), false, "please wait");
    }

    @Override
    public void getResponse(boolean result, String headerTag, String body) {
        super.getResponse(result, headerTag, body);
        // Malformed JSON or a null field in the response lands in the catch block, which logs the
        // error and hides the progress indicator.
        try {
            switch (headerTag) {
                case "GETMISSDATA":
                    setMissedCallsResponse(body);
                    break;
            }
        } catch (Exception e) {
            Util.loginfo(Tag,"getResponse",e);
            Util.showProgress(getActivity(), false, "please wait");
        }

    }

    @Override
    public void onError(String headerTag, String message) {
        // Only delegates to the base class.
        super.onError(headerTag, message);
    }

    @Override
    public void onMessageClick(MissedCallResponse.MessageBean messageBean) {
        showReEngagementDialog(messageBean);
    }

    @Override
    public void onDialogDismiss() {
        // Reusing onResume reloads the list from page 0 after the dialog closes.
        onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                // The list is cleared in place and the page reset so the request starts fresh.
                missedCallsList.clear();
                pagenumber = 0;
                // This replaces the scroll listener from onActivityCreated with a fresh one, so
                // only one fires onLoadMore.
                setScroll();
                getMissedCalls();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any progress indicator still showing when the fragment goes away.
        Util.showProgress(getActivity(), false, "please wait");
    }
}
