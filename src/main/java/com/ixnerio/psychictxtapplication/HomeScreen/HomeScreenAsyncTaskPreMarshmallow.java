/*
 * Turns the raw advisor groups of an AdvisorGroupModel into display-ready lists on a background
 * thread. doInBackground matches each group's advisor ids against the advisor list held in
 * AdvisorSingleton and sorts groups by display order. It then publishes the model to
 * AdvisorGroupSingleton, drops small groups, orders each group's advisors and fills a short
 * per-group section list. The input model is changed in place, and advisorGroupModelsection ends
 * up pointing at that same object. onPostExecute passes it to the presenter on the UI thread and
 * then hides progress. Any exception stops processing midway but is only logged, so onPostExecute
 * still runs.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HomeScreenAsyncTaskPreMarshmallow extends AsyncTask<Void,Void,Void> {

    private Context context;

    /**
     * Result handed to the presenter. It is assigned the same reference as advisorGroupModel, and
     * stays null if an exception is thrown before that assignment.
     */
    AdvisorGroupModel advisorGroupModelsection;

    /**
     * Parsed groups supplied by the caller; doInBackground edits its group list and each group's
     * values in place rather than building a new model.
     */
    private AdvisorGroupModel advisorGroupModel;

    private IHomeScreen_Presenter iHomeScreen_presenter;
    private HomeScreen_View homeScreen_view;

    private int count=0;


    /**
     * Only stores references; the work starts when the caller runs execute(), and onPostExecute
     * uses the presenter and view stored here.
     */
    public HomeScreenAsyncTaskPreMarshmallow(Context context, IHomeScreen_Presenter iHomeScreen_presenter, HomeScreen_View homeScreen_view, AdvisorGroupModel advisorGroupModel) {
        this.context = context;
        this.iHomeScreen_presenter=iHomeScreen_presenter;
        this.homeScreen_view=homeScreen_view;
        this.advisorGroupModel=advisorGroupModel;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Advisor ids in each group are resolved against the list held by AdvisorSingleton; if
            // that list is empty, every group with ids gets an empty values list.
            ArrayList<AdvisorGroup> advisorGroups = advisorGroupModel.getMessage().getAdvisorGroups();
            ArrayList<AdvisorInfo> advisorArrayList = AdvisorSingleton.getInstance().getAdvisorArrayList();
            // Both names come from the same getter and are indexed with the same k below, mostly
            // one for the filter checks and the other for copying fields.
            ArrayList<AdvisorInfo> advisorArrayList1 = AdvisorSingleton.getInstance().getAdvisorArrayList();

            ArrayList<AdvisorGroupValues> advisorGroupValuesList = new ArrayList<>();

            // Groups are visited in server order here; sorting by display order happens only after
            // every group has been matched.
            for(int i=0 ; i< advisorGroups.size();i++){

                ArrayList<AdvisorGroupValues> advisorDetailList = new ArrayList<>();

                // Groups with null advisor ids get no values list here. So do groups with an empty
                // id list, because the assignment sits inside the id loop.
                if(advisorGroups.get(i).getAdvisor_ids()!=null) {

                    for (int j = 0; j < advisorGroups.get(i).getAdvisor_ids().size(); j++) {

                        // Scans every advisor for each id, so a group costs ids times advisors
                        // comparisons, and an id listed twice in a group adds that advisor twice.
                        for (int k = 0; k < advisorArrayList1.size(); k++) {

                            // An advisor is kept only when deactivated is "0" and it is either
                            // live (live_status "1" or "2") or has status "1". For example,
                            // deactivated "0", live_status "0", status "0" is dropped. A null in
                            // any of these fields throws when reached and ends all processing
                            // through the catch below.
                            if (advisorArrayList1.get(k).getDeactivated().equals("0")) {
                                if (advisorGroups.get(i).getAdvisor_ids().get(j).equals(advisorArrayList.get(k).getId())) {
                                    if (advisorArrayList1.get(k).getlive_status().equals("1") || advisorArrayList1.get(k).getlive_status().equals("2")) {

                                        // Copies each advisor field into a new AdvisorGroupValues;
                                        // the status branch below builds the same object, and only
                                        // the reason for inclusion differs.
                                        AdvisorGroupValues values = new AdvisorGroupValues();

                                        values.setId(advisorArrayList.get(k).getId());
                                        values.setActivateVoice(advisorArrayList.get(k).getActivate_voice());
                                        values.setBioData(advisorArrayList.get(k).getBioData());
                                        values.setDeactivated(advisorArrayList.get(k).getDeactivated());
                                        values.setDisplayOrder(advisorArrayList.get(k).getDisplayorder());
                                        values.setDisplayPicture(advisorArrayList.get(k).getDisplayPicture());
                                        values.setFirstName(advisorArrayList.get(k).getFirstName());
                                        values.setUsername(advisorArrayList.get(k).getUsername());
                                        values.setVideoThumb(advisorArrayList.get(k).getVideoThumb());
                                        values.setShortDescription(advisorArrayList.get(k).getShortDescription());
                                        values.setFeaturedText(advisorArrayList.get(k).getfeatured_text());
                                        values.setIsFeatured(advisorArrayList.get(k).getis_featured());
                                        values.setIsHighlyRated(advisorArrayList.get(k).getIs_highly_rated());
                                        values.setRatings(advisorArrayList.get(k).getRatings());
                                        values.setReviewCount(advisorArrayList.get(k).getReview_count());
                                        values.setStatus(advisorArrayList.get(k).getStatus());
                                        values.setLiveStatus(advisorArrayList.get(k).getlive_status());
                                        values.setLiveRate(advisorArrayList.get(k).getLive_rate());
                                        values.setIntroVideo(advisorArrayList.get(k).getIntroVideo());
                                        values.setInstructions(advisorArrayList.get(k).getInstructions());

                                        advisorDetailList.add(values);
                                    } else if (advisorArrayList1.get(k).getStatus().equals("1")) {

                                        AdvisorGroupValues values = new AdvisorGroupValues();

                                        values.setId(advisorArrayList.get(k).getId());
                                        values.setActivateVoice(advisorArrayList.get(k).getActivate_voice());
                                        values.setBioData(advisorArrayList.get(k).getBioData());
                                        values.setDeactivated(advisorArrayList.get(k).getDeactivated());
                                        values.setDisplayOrder(advisorArrayList.get(k).getDisplayorder());
                                        values.setDisplayPicture(advisorArrayList.get(k).getDisplayPicture());
                                        values.setFirstName(advisorArrayList.get(k).getFirstName());
                                        values.setUsername(advisorArrayList.get(k).getUsername());
                                        values.setVideoThumb(advisorArrayList.get(k).getVideoThumb());
                                        values.setShortDescription(advisorArrayList.get(k).getShortDescription());
                                        values.setFeaturedText(advisorArrayList.get(k).getfeatured_text());
                                        values.setIsFeatured(advisorArrayList.get(k).getis_featured());
                                        values.setIsHighlyRated(advisorArrayList.get(k).getIs_highly_rated());
                                        values.setRatings(advisorArrayList.get(k).getRatings());
                                        values.setReviewCount(advisorArrayList.get(k).getReview_count());
                                        values.setStatus(advisorArrayList.get(k).getStatus());
                                        values.setLiveStatus(advisorArrayList.get(k).getlive_status());
                                        values.setLiveRate(advisorArrayList.get(k).getLive_rate());
                                        values.setIntroVideo(advisorArrayList.get(k).getIntroVideo());
                                        values.setInstructions(advisorArrayList.get(k).getInstructions());

                                        advisorDetailList.add(values);
                                    }
                                }
                            }
                        }

                        // Reassigned after every id with the same growing list, so once the id
                        // loop ends the group holds all matches in id order.
                        advisorGroups.get(i).setAdvisorGroupValues(advisorDetailList);
                        advisorGroupModel.getMessage().setAdvisorGroups(advisorGroups);
                    }
                }
            }

            // Groups are ordered by numeric display_order ascending, so "10" comes after "2" where
            // string order would put it first. A non-numeric value throws NumberFormatException
            // and skips everything that follows.
            Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups(), new Comparator<AdvisorGroup>() {
                @Override
                public int compare(AdvisorGroup o1, AdvisorGroup o2) {
                    return Integer.parseInt(o1.getDisplay_order()) > Integer.parseInt(o2.getDisplay_order())? 1 : Integer.parseInt(o1.getDisplay_order()) < Integer.parseInt(o2.getDisplay_order())? -1: 0;
                }
            });


            // The model is published here, after matching and group sorting but before groups are
            // removed and advisors are reordered below.
            AdvisorGroupSingleton.getInstance().setAdvisorGroupModel(advisorGroupModel);
            // advisorGroupModelsection becomes the same object as advisorGroupModel, so every
            // later change to advisorGroupModel's groups is what the presenter receives.
            advisorGroupModelsection = advisorGroupModel;
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            advisorGroupModelsection.setResult(advisorGroupModel.getResult());
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());


            // Walks backwards so removing a group does not shift the indexes still to be visited.
            // Groups other than slugs "live" and "foryou" are dropped when they have fewer than
            // four advisors: a group with 3 matches goes, while "live" with 1 stays. Groups whose
            // values were never set (null) are kept.
            for(int i=advisorGroupModel.getMessage().getAdvisorGroups().size()-1; i>=0;i--){

                AdvisorGroup removeIndex =  advisorGroupModel.getMessage().getAdvisorGroups().get(i);

                if(!advisorGroupModel.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")) {
                    if (!advisorGroupModel.getMessage().getAdvisorGroups().get(i).getSlug().equals("foryou")) {
                        if (advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues() != null) {
                            if (advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().size() < 4) {
                                advisorGroupModel.getMessage().getAdvisorGroups().remove(removeIndex);
                            }
                        }
                    }
                }
            }


            // Three sorts run in turn, and because Collections.sort is stable the last one decides
            // first. The result is status descending, then live status descending when
            // checkLiveStatus allows it, then display order ascending. E.g. A(order 2, status
            // "1"), B(order 1, status "0"), C(order 3, status "1") ends as A, C, B.
            for(int i=0 ; i<advisorGroupModel.getMessage().getAdvisorGroups().size();i++){

                if(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues()!=null){

                    Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                        @Override
                        public int compare(AdvisorGroupValues o1, AdvisorGroupValues o2) {
                            return Integer.parseInt(o1.getDisplayOrder()) > Integer.parseInt(o2.getDisplayOrder())? 1 : Integer.parseInt(o1.getDisplayOrder()) < Integer.parseInt(o2.getDisplayOrder())? -1: 0;
                        }
                    });

                    // The live-status sort is applied only when checkLiveStatus returns true for
                    // this group.
                    boolean st=checkLiveStatus(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues());

                    if(st){
                        //descending
                        Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                            @Override
                            public int compare(AdvisorGroupValues o1, AdvisorGroupValues o2) {
                                // Higher live status first: returns 1 when o1 is lower, so "2"
                                // precedes "1", which precedes "0".
                                return Integer.parseInt(o1.getLiveStatus()) < Integer.parseInt(o2.getLiveStatus())? 1 : Integer.parseInt(o1.getLiveStatus()) > Integer.parseInt(o2.getLiveStatus())? -1: 0;
                            }
                        });
                    }

                    Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                        @Override
                        public int compare(AdvisorGroupValues o1, AdvisorGroupValues o2) {
                            // Status "1" advisors move ahead of status "0"; every status must
                            // parse as an integer or the catch ends processing.
                            return Integer.parseInt(o1.getStatus()) < Integer.parseInt(o2.getStatus())? 1 : Integer.parseInt(o1.getStatus()) > Integer.parseInt(o2.getStatus())? -1: 0;
                        }
                    });
                }

            }

            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            advisorGroupModelsection.setResult(advisorGroupModel.getResult());
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());

            // Builds each group's section list: the first four advisors when the group has more
            // than three, otherwise all of them. For example, 6 advisors give a section of 4 and 2
            // advisors give 2. The section lists hold the same AdvisorGroupValues objects as the
            // full list, in its sorted order, and groups with null values get none.
            for(int i=advisorGroupModelsection.getMessage().getAdvisorGroups().size()-1 ; i>=0; i--){

                ArrayList<AdvisorGroupValues> advisorGroupValuesRemove = new ArrayList<>();

                if(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues()!=null){

                    if(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().size()>3){

                        // k runs 0 through 3 inclusive, exactly four items, which the size check
                        // above guarantees exist.
                        for(int k=0; k<=3; k++){

                            AdvisorGroupValues values = advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k);
                            values.setId(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getId());
                            values.setActivateVoice(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getActivateVoice());
                            values.setBioData(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getBioData());
                            values.setDeactivated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDeactivated());
                            values.setDisplayOrder(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDisplayOrder());
                            values.setDisplayPicture(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDisplayPicture());
                            values.setFirstName(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getFirstName());
                            values.setUsername(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getUsername());
                            values.setVideoThumb(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getVideoThumb());
                            values.setShortDescription(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getShortDescription());
                            values.setFeaturedText(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getFeaturedText());
                            values.setIsFeatured(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIsFeatured());
                            values.setIsHighlyRated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIsHighlyRated());
                            values.setRatings(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getRatings());
                            values.setReviewCount(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getReviewCount());
                            values.setStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getStatus());
                            values.setLiveStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getLiveStatus());
                            values.setLiveRate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getLiveRate());
                            values.setIntroVideo(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIntroVideo());
                            values.setInstructions(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getInstructions());

                            advisorGroupValuesRemove.add(values);

                        }

                        advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).setAdvisorGroupValuesforSection(advisorGroupValuesRemove);

                    }else{
                        for(int k=0 ; k<advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().size();k++){
                            AdvisorGroupValues values = advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k);

                            values.setId(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getId());
                            values.setActivateVoice(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getActivateVoice());
                            values.setBioData(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getBioData());
                            values.setDeactivated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDeactivated());
                            values.setDisplayOrder(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDisplayOrder());
                            values.setDisplayPicture(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getDisplayPicture());
                            values.setFirstName(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getFirstName());
                            values.setUsername(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getUsername());
                            values.setVideoThumb(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getVideoThumb());
                            values.setShortDescription(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getShortDescription());
                            values.setFeaturedText(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getFeaturedText());
                            values.setIsFeatured(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIsFeatured());
                            values.setIsHighlyRated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIsHighlyRated());
                            values.setRatings(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getRatings());
                            values.setReviewCount(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getReviewCount());
                            values.setStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getStatus());
                            values.setLiveStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getLiveStatus());
                            values.setLiveRate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getLiveRate());
                            values.setIntroVideo(advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().get(k).getIntroVideo());
                            advisorGroupValuesRemove.add(values);
                        }
                        advisorGroupModelsection.getMessage().getAdvisorGroups().get(i).setAdvisorGroupValuesforSection(advisorGroupValuesRemove);
                    }

                }

            }

        }catch (Exception e){
            // Any failure, including a malformed number or a null field, is only logged.
            // doInBackground still returns normally, so onPostExecute runs with whatever state was
            // reached.
            Log.e("ExceptionAsync", e.toString());
        }

        return null;
    }

    /**
     * Returns true only when every advisor has status "0", at least one before the last is live
     * ("1" or "2"), and the last one is not live. A live last advisor or an empty list yields
     * false. E.g. statuses all "0" with live statuses "1","0","0" gives true, while "0","0","1"
     * gives false.
     */
    private boolean checkLiveStatus(ArrayList<AdvisorGroupValues> groupValues) {

        int true_status=0;
        boolean flag =false;
        int offline_status=0;

        for(int i=0 ;i<groupValues.size();i++){
            // Counted before the live check, so on the last item the count already includes it.
            if(groupValues.get(i).getStatus().equals("0"))
                offline_status++;

            if(groupValues.get(i).getLiveStatus().equals("1")||groupValues.get(i).getLiveStatus().equals("2")){
                true_status=1;
            }else {
                // The decision is made only on the last item and only when it is not live; in
                // every other case the loop ends and false is returned.
                if(i==groupValues.size()-1){
                     if(true_status==0)
                        return flag;
                     else{

                         if(offline_status==groupValues.size()){
                             flag=true;
                             return flag;
                         }
                     }

                }
            }
        }

        return flag;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the UI thread after doInBackground. The presenter gets advisorGroupModelsection,
        // which is null if processing failed before it was assigned, and progress is hidden after
        // that call.
        iHomeScreen_presenter.getResponse(advisorGroupModelsection);
        homeScreen_view.hideProgress();
    }



}
