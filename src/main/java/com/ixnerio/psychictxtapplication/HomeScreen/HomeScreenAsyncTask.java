/*
 * Builds the home-screen advisor sections on a background thread and delivers them on the UI
 * thread. doInBackground fills each group of the given AdvisorGroupModel with active advisors from
 * AdvisorSingleton, matched by id. It then sorts the groups by display order, drops small groups,
 * sorts the advisors inside each group, and attaches a preview list of up to four advisors per
 * group. The model is changed in place: the same object goes to AdvisorGroupSingleton partway
 * through and becomes advisorGroupModelsection. onPostExecute passes advisorGroupModelsection to
 * IHomeScreen_Presenter and then hides progress.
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

public class HomeScreenAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private IHomeScreen_Presenter iHomeScreen_presenter;
    private HomeScreen_View homeScreen_view;
    /**
     * The model handed in by the caller; every step of doInBackground edits it and its group lists
     * in place.
     */
    private AdvisorGroupModel advisorGroupModel;
    /**
     * Stays null until doInBackground reaches its alias assignment; it is what onPostExecute
     * delivers.
     */
    AdvisorGroupModel advisorGroupModelsection;
    private int count = 0;

    public HomeScreenAsyncTask(Context context, IHomeScreen_Presenter iHomeScreen_presenter, HomeScreen_View homeScreen_view, AdvisorGroupModel advisorGroupModelsection) {
        this.context = context;
        this.iHomeScreen_presenter = iHomeScreen_presenter;
        this.homeScreen_view = homeScreen_view;
        // The constructor parameter named advisorGroupModelsection is stored here in
        // advisorGroupModel, not in the field of the same name.
        this.advisorGroupModel = advisorGroupModelsection;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Both lists are read as they stand now. If the message is null or any later step
            // throws, the catch at the end stops all further work.
            ArrayList<AdvisorGroup> advisorGroup = advisorGroupModel.getMessage().getAdvisorGroups();
            ArrayList<AdvisorInfo> advisorArrayList = AdvisorSingleton.getInstance().getAdvisorArrayList();
            ArrayList<AdvisorGroupValues> groupvalue_section = new ArrayList<>();
            // For each group, each listed id is looked up across the whole advisor list, so the
            // cost is groups times ids times advisors, and matches keep the order of the group's
            // id list.
            for (int i = 0; i < advisorGroup.size(); i++) {
                ArrayList<AdvisorGroupValues> groupvalues = new ArrayList<>();
                // A group with null ids is skipped. So is a group with an empty id list, because
                // the inner loop never runs; both keep whatever advisor values they already had.
                if (advisorGroup.get(i).getAdvisor_ids() != null) {
                    for (int j = 0; j < advisorGroup.get(i).getAdvisor_ids().size(); j++) {
                        for (int k = 0; k < advisorArrayList.size(); k++) {
                            // Only advisors whose deactivated flag is "0" can enter any group; all
                            // others are passed over before the id is compared.
                            if (advisorArrayList.get(k).getDeactivated().equals("0")) {
                                if (advisorGroup.get(i).getAdvisor_ids().get(j).equals(advisorArrayList.get(k).getId())) {
                                    // A fresh object is made per match, so an advisor listed in
                                    // two groups gets a separate copy in each, and a duplicated id
                                    // or advisor entry yields a duplicated row.
                                    AdvisorGroupValues advisorGroupValues = new AdvisorGroupValues();
                                    /*Intializing of values*/
                                    advisorGroupValues.setId(advisorArrayList.get(k).getId());
                                    advisorGroupValues.setActivateVoice(advisorArrayList.get(k).getActivate_voice());
                                    advisorGroupValues.setBioData(advisorArrayList.get(k).getBioData());
                                    advisorGroupValues.setDeactivated(advisorArrayList.get(k).getDeactivated());
                                    // Display order, status and live status copied here are later
                                    // parsed as integers by the sorts, so they must hold numeric
                                    // strings.
                                    advisorGroupValues.setDisplayOrder(advisorArrayList.get(k).getDisplayorder());
                                    advisorGroupValues.setDisplayPicture(advisorArrayList.get(k).getDisplayPicture());
                                    advisorGroupValues.setFirstName(advisorArrayList.get(k).getFirstName());
                                    advisorGroupValues.setUsername(advisorArrayList.get(k).getUsername());
                                    advisorGroupValues.setVideoThumb(advisorArrayList.get(k).getVideoThumb());
                                    advisorGroupValues.setShortDescription(advisorArrayList.get(k).getShortDescription());
                                    advisorGroupValues.setFeaturedText(advisorArrayList.get(k).getfeatured_text());
                                    advisorGroupValues.setIsFeatured(advisorArrayList.get(k).getis_featured());
                                    advisorGroupValues.setIsHighlyRated(advisorArrayList.get(k).getIs_highly_rated());
                                    advisorGroupValues.setRatings(advisorArrayList.get(k).getRatings());
                                    advisorGroupValues.setReviewCount(advisorArrayList.get(k).getReview_count());
                                    advisorGroupValues.setStatus(advisorArrayList.get(k).getStatus());
                                    advisorGroupValues.setLiveStatus(advisorArrayList.get(k).getlive_status());
                                    advisorGroupValues.setLiveRate(advisorArrayList.get(k).getLive_rate());
                                    advisorGroupValues.setIntroVideo(advisorArrayList.get(k).getIntroVideo());
                                    advisorGroupValues.setInstructions(advisorArrayList.get(k).getInstructions());
                                    advisorGroupValues.setIs_spanish(advisorArrayList.get(k).getIs_spanish());
                                    advisorGroupValues.setCall_rate(advisorArrayList.get(k).getCall_rate());
                                    advisorGroupValues.setCallStatus(advisorArrayList.get(k).getCallStatus());
                                    advisorGroupValues.setLive_disabled(advisorArrayList.get(k).getLive_disabled());
                                    advisorGroupValues.setLive_disable_reason(advisorArrayList.get(k).getLive_disable_reason());
                                    advisorGroupValues.setTotal_orders(advisorArrayList.get(k).getTotal_orders());
                                    advisorGroupValues.setYear_joined(advisorArrayList.get(k).getYear_joined());
                                    groupvalues.add(advisorGroupValues);
                                }
                            }
                        }
                        // Runs once per id with the same list, so after the last id the list holds
                        // every match. The group's list is stored even when no id matched, which
                        // leaves it empty rather than null.
                        advisorGroup.get(i).setAdvisorGroupValues(groupvalues);
                        // Writes back the same group list obtained at the start.
                        advisorGroupModel.getMessage().setAdvisorGroups(advisorGroup);

                    }
                }
            }
            /*Sort the response based on group display order*/
            Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups(), new Comparator<AdvisorGroup>() {
                @Override
                public int compare(AdvisorGroup advisorGroup1, AdvisorGroup advisorGroup2) {
                    // Sorts ascending by the numeric value of display_order, so "9" sorts before
                    // "10", which a string comparison would reverse. A value that is not a number
                    // throws NumberFormatException; the catch then ends the work and onPostExecute
                    // gets null.
                    if (Integer.parseInt(advisorGroup1.getDisplay_order()) > Integer.parseInt(advisorGroup2.getDisplay_order())) {
                        return +1;
                    } else if (Integer.parseInt(advisorGroup1.getDisplay_order()) < Integer.parseInt(advisorGroup2.getDisplay_order())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Stored after the group sort but before the small-group removal and the advisor sorts
            // below.
            AdvisorGroupSingleton.getInstance().setAdvisorGroupModel(advisorGroupModel);
            /*response for advisorgroups*/
            advisorGroupModelsection = advisorGroupModel;
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            advisorGroupModelsection.setResult(advisorGroupModel.getResult());
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            // Walks backwards so that removing a group does not shift groups still to be visited.
            // For example, with groups "live" holding 1 advisor, "top" holding 3 and "new" holding
            // 5, "top" is removed and the other two stay. Groups with null advisor values are
            // kept.
            for (int l = advisorGroupModel.getMessage().getAdvisorGroups().size() - 1; l >= 0; l--) {
                AdvisorGroup group = advisorGroupModel.getMessage().getAdvisorGroups().get(l);
                // Groups with slug "live" or "foryou" are never removed, whatever their size.
                if (!advisorGroupModel.getMessage().getAdvisorGroups().get(l).getSlug().equals("live")) {
                    if (!advisorGroupModel.getMessage().getAdvisorGroups().get(l).getSlug().equals("foryou")) {
                        if (advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues() != null) {
                            // The limit of 4 matches the preview size below, so every surviving
                            // group other than "live" and "foryou" has enough advisors for a full
                            // preview of four.
                            if (advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues().size() < 4) {
                                advisorGroupModel.getMessage().getAdvisorGroups().remove(group);
                            }
                        }
                    }
                }
            }
            /*Sort the advisors of each group*/
            for (int l = 0; l < advisorGroupModel.getMessage().getAdvisorGroups().size(); l++) {
                // Groups whose advisor values were never set are skipped by all three sorts.
                if (advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues() != null) {
                    //Sort Based on Display order
                    Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                        @Override
                        public int compare(AdvisorGroupValues advisorGroup1, AdvisorGroupValues advisorGroup2) {
                            if (Integer.parseInt(advisorGroup1.getDisplayOrder()) > Integer.parseInt(advisorGroup2.getDisplayOrder())) {
                                return +1;
                            } else if (Integer.parseInt(advisorGroup1.getDisplayOrder()) < Integer.parseInt(advisorGroup2.getDisplayOrder())) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    //Sort Based on Live Status
                    if (checkLiveStatus(advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues())) {
                        Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                            @Override
                            public int compare(AdvisorGroupValues o1, AdvisorGroupValues o2) {
                                // Sorts by descending live status: "2" before "1" before "0".
                                if (Integer.parseInt(o1.getLiveStatus()) < Integer.parseInt(o2.getLiveStatus()))
                                    return +1;
                                else if (Integer.parseInt(o1.getLiveStatus()) > Integer.parseInt(o2.getLiveStatus()))
                                    return -1;
                                else
                                    return 0;
                            }
                        });
                    }
                    //Sort Based on Status
                    Collections.sort(advisorGroupModel.getMessage().getAdvisorGroups().get(l).getAdvisorGroupValues(), new Comparator<AdvisorGroupValues>() {
                        @Override
                        public int compare(AdvisorGroupValues o1, AdvisorGroupValues o2) {
                            // Sorts by descending status, so status "1" advisors come ahead of
                            // status "0" ones while keeping their earlier relative order.
                            if (Integer.parseInt(o1.getStatus()) < Integer.parseInt(o2.getStatus()))
                                return +1;
                            else if (Integer.parseInt(o1.getStatus()) > Integer.parseInt(o2.getStatus()))
                                return -1;
                            else
                                return 0;
                        }
                    });
                }
            }
            // Both references still point to one object, so these calls again pass the model's own
            // values back.
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            advisorGroupModelsection.setResult(advisorGroupModel.getResult());
            advisorGroupModelsection.setMessage(advisorGroupModel.getMessage());
            /*code for manage data as per requires for the home screen recycler view*/
            for (int u = advisorGroupModelsection.getMessage().getAdvisorGroups().size() - 1; u >= 0; u--) {
                ArrayList<AdvisorGroupValues> groupvalue_item = new ArrayList<>();
                if (advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues() != null) {
                    // For a group of 7, t runs from 0 to 3 and the first four sorted advisors form
                    // the preview; the full list is left as it is.
                    if (advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().size() > 3) {
                        for (int t = 0; t <= 3; t++) {
                            // This is the list element itself, not a new object. Each setter below
                            // writes a getter's value back onto the same advisor, and the preview
                            // list shares its objects with the full list.
                            AdvisorGroupValues advisorGroupValues = advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t);
                            advisorGroupValues.setId(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getId());
                            advisorGroupValues.setActivateVoice(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getActivateVoice());
                            advisorGroupValues.setBioData(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getBioData());
                            advisorGroupValues.setDeactivated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDeactivated());
                            advisorGroupValues.setDisplayOrder(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDisplayOrder());
                            advisorGroupValues.setDisplayPicture(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDisplayPicture());
                            advisorGroupValues.setFirstName(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getFirstName());
                            advisorGroupValues.setUsername(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getUsername());
                            advisorGroupValues.setVideoThumb(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getVideoThumb());
                            advisorGroupValues.setShortDescription(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getShortDescription());
                            advisorGroupValues.setFeaturedText(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getFeaturedText());
                            advisorGroupValues.setIsFeatured(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIsFeatured());
                            advisorGroupValues.setIsHighlyRated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIsHighlyRated());
                            advisorGroupValues.setRatings(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getRatings());
                            advisorGroupValues.setReviewCount(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getReviewCount());
                            advisorGroupValues.setStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getStatus());
                            advisorGroupValues.setLiveStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLiveStatus());
                            advisorGroupValues.setLiveRate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLiveRate());
                            advisorGroupValues.setIntroVideo(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIntroVideo());
                            advisorGroupValues.setInstructions(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getInstructions());
                            advisorGroupValues.setIs_spanish(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIs_spanish());
                            advisorGroupValues.setCall_rate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getCall_rate());
                            advisorGroupValues.setCallStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getCallStatus());
                            advisorGroupValues.setLive_disabled(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLive_disabled());
                            advisorGroupValues.setLive_disable_reason(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLive_disable_reason());
                            advisorGroupValues.setTotal_orders(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getTotal_orders());
                            advisorGroupValues.setYear_joined(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getYear_joined());
                            groupvalue_item.add(advisorGroupValues);
                        }
                        // The preview goes into its own list, separate from the full advisor list
                        // set during matching.
                        advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).setAdvisorGroupValuesforSection(groupvalue_item);
                    } else {
                        for (int t = 0; t < advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().size(); t++) {
                            AdvisorGroupValues advisorGroupValue = advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t);
                            advisorGroupValue.setId(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getId());
                            advisorGroupValue.setActivateVoice(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getActivateVoice());
                            advisorGroupValue.setBioData(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getBioData());
                            advisorGroupValue.setDeactivated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDeactivated());
                            advisorGroupValue.setDisplayOrder(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDisplayOrder());
                            advisorGroupValue.setDisplayPicture(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getDisplayPicture());
                            advisorGroupValue.setFirstName(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getFirstName());
                            advisorGroupValue.setUsername(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getUsername());
                            advisorGroupValue.setVideoThumb(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getVideoThumb());
                            advisorGroupValue.setShortDescription(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getShortDescription());
                            advisorGroupValue.setFeaturedText(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getFeaturedText());
                            advisorGroupValue.setIsFeatured(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIsFeatured());
                            advisorGroupValue.setIsHighlyRated(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIsHighlyRated());
                            advisorGroupValue.setRatings(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getRatings());
                            advisorGroupValue.setReviewCount(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getReviewCount());
                            advisorGroupValue.setStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getStatus());
                            advisorGroupValue.setLiveStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLiveStatus());
                            advisorGroupValue.setLiveRate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLiveRate());
                            advisorGroupValue.setIntroVideo(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIntroVideo());
                            advisorGroupValue.setIs_spanish(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getIs_spanish());
                            advisorGroupValue.setCall_rate(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getCall_rate());
                            advisorGroupValue.setCallStatus(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getCallStatus());
                            advisorGroupValue.setLive_disabled(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLive_disabled());
                            advisorGroupValue.setLive_disable_reason(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getLive_disable_reason());
                            advisorGroupValue.setTotal_orders(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getTotal_orders());
                            advisorGroupValue.setYear_joined(advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).getAdvisorGroupValues().get(t).getYear_joined());
                            groupvalue_item.add(advisorGroupValue);
                        }
                        // An empty group gets an empty preview list here, not null.
                        advisorGroupModelsection.getMessage().getAdvisorGroups().get(u).setAdvisorGroupValuesforSection(groupvalue_item);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a bad number or a null field, ends the work here. Edits made
            // so far stay in the model, and the exception is only logged.
            Log.e("ExceptionAsync", e.toString());
        }

        // Nothing is returned; results travel through the fields.
        return null;
    }

    /**
     * Returns true only when two things hold: at least one advisor has live status "1" or "2",
     * and every advisor has status "0". For example, with all statuses "0", live ["1", "0"] and
     * live ["0", "1"] both give true. An empty list gives false.
     */
    private boolean checkLiveStatus(ArrayList<AdvisorGroupValues> advisorGroupValues) {
        // status counts advisors with live status "1" or "2"; offlinestatus counts advisors whose
        // status is "0".
        int status = 0;
        int offlinestatus = 0;
        for (int i = 0; i < advisorGroupValues.size(); i++) {
            if (advisorGroupValues.get(i).getStatus().equals("0")) {
                offlinestatus = offlinestatus + 1;
            }
            if (advisorGroupValues.get(i).getLiveStatus().equals("1") || advisorGroupValues.get(i).getLiveStatus().equals("2")) {
                status = status + 1;
            }
            // Both counters are judged only at the last index, once they cover the whole list.
            // When some advisor is live but not every status is "0", neither branch returns and
            // the loop falls through to false.
            if (i == advisorGroupValues.size() - 1) {
                if (status == 0)
                    return false;
                else if (offlinestatus == advisorGroupValues.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after doInBackground. If doInBackground threw before the alias
        // assignment, the presenter receives null.
        iHomeScreen_presenter.getResponse(advisorGroupModelsection);
        // Progress is hidden after the presenter receives the result, even when that result is
        // null.
        homeScreen_view.hideProgress();
    }
}
