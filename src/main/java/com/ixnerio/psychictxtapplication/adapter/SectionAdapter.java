/*
 * Builds the home screen as a vertical list of sections, each with a header and its own nested
 * list of advisors. For each section, binding picks a layout manager and header visibility from
 * the section's slug. It then builds a HomeAdapter for the section's advisors, passing on the
 * promotion and promo code only when their type covers live chat. The dialogs, call_disabled and
 * IHomeItem go to every HomeAdapter unchanged. setList swaps in new sections and rebinds them all,
 * which rebuilds each inner adapter.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.IHomeItem;
import com.ixnerio.psychictxtapplication.Object.HomeClassAdvisors;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.ItemOffsetDecoration;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder>{
    /**
     * Static and overwritten on every bind, so it refers to the inner adapter of whichever section
     * was bound last, shared across all instances.
     */
    public static HomeAdapter adapter;
    private ArrayList<HomeClassAdvisors> advisorGroups;
    private Context context;
    private  Activity activity;
    private  AdvisorLivechatDialog advisorLivechatDialog;
    private  AdvisorBusychatDialog advisorBusychatDialog;
    private Promotion promotion;
    private PromoCodeReponse promoCodeReponse;
    private ConsultDialog consultDialog;
    /**
     * Never read here, only passed through to every HomeAdapter.
     */
    private String call_disabled = "";
    private IHomeItem iHomeItem;


    public SectionAdapter(Context context, Activity activity,  ArrayList<HomeClassAdvisors> advisorGroups,AdvisorLivechatDialog advisorLivechatDialog,AdvisorBusychatDialog advisorBusychatDialog,Promotion promotion,PromoCodeReponse promoCodeResponse,ConsultDialog consultDialog,String call_disabled,IHomeItem iHomeItem){
        this.context = context;
        this.activity = activity;
        this.advisorGroups = advisorGroups;
        this.advisorLivechatDialog = advisorLivechatDialog;
        this.advisorBusychatDialog = advisorBusychatDialog;
        this.consultDialog = consultDialog;
        this.promotion = promotion;
        this.promoCodeReponse = promoCodeResponse;
        this.call_disabled = call_disabled;
        this.iHomeItem = iHomeItem;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.homescreen_section_view, viewGroup, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
      try {
          // The font is loaded from assets on every bind; a missing asset throws and is caught at
          // the end of this method.
          holder.sectionLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
          holder.showAllButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
          HomeClassAdvisors sectionModel = advisorGroups.get(position);
          holder.sectionLabel.setText(sectionModel.getSection_name());
          holder.itemRecyclerView.setHasFixedSize(true);
          // The inner list does no nested scrolling of its own, so vertical scrolling goes to the
          // outer list.
          holder.itemRecyclerView.setNestedScrollingEnabled(false);



          // Spotlight sections stack vertically, "foryou" scrolls sideways, and every other slug
          // gets a two-column grid; for example slug "normal" gets GridLayoutManager with span 2.
          if (sectionModel.getSlug().equals("spotlight1") || sectionModel.getSlug().equals("spotlight2")) {

              LinearLayoutManager layoutManager = new LinearLayoutManager(context);
              holder.itemRecyclerView.setLayoutManager(layoutManager);
          } else if(sectionModel.getSlug().equals("foryou")){
              LinearLayoutManager layoutManager = new LinearLayoutManager(context);
              layoutManager.setOrientation(RecyclerView.HORIZONTAL);
              holder.itemRecyclerView.setLayoutManager(layoutManager);
          }else {
              GridLayoutManager layoutManager = new GridLayoutManager(context, 2);

              // HomeScreenActivity.setscreen acts as a one-shot flag: the first grid section bound
              // after it is set gets the offset decoration and clears the flag, so later binds add
              // no further decoration.
              if(HomeScreenActivity.setscreen) {
                  HomeScreenActivity.setscreen = false;
                  holder.itemRecyclerView.addItemDecoration(new ItemOffsetDecoration(2,-10,true,0));
              }

              holder.itemRecyclerView.setLayoutManager(layoutManager);
          }

          // "normal" and "normalbeforespotlight" rows hide the whole header through section_name,
          // which holds sectionLabel and showAllButton; every other branch sets all three, so a
          // recycled holder shows no stale parts.
          if(sectionModel.getSlug().equals("normalbeforespotlight")){
              holder.section_name.setVisibility(View.GONE);
          }else
          if(sectionModel.getSlug().equals("normal")){
              holder.section_name.setVisibility(View.GONE);
          }else if (sectionModel.getSlug().equals("live")) {

                holder.sectionLabel.setVisibility(View.VISIBLE);
                holder.section_name.setVisibility(View.VISIBLE);
              holder.showAllButton.setVisibility(View.GONE);
          } else if (sectionModel.getSlug().equals("spotlight1") || sectionModel.getSlug().equals("spotlight2")) {

                holder.sectionLabel.setVisibility(View.VISIBLE);
                holder.section_name.setVisibility(View.VISIBLE);
              holder.showAllButton.setVisibility(View.GONE);

          } else{

              // "foryou" is the only slug that shows the show-all button.
              if(sectionModel.getSlug().equals("foryou")) {
                  holder.showAllButton.setVisibility(View.VISIBLE);
                  holder.sectionLabel.setVisibility(View.VISIBLE);
                  holder.section_name.setVisibility(View.VISIBLE);
              }else{
                  holder.showAllButton.setVisibility(View.GONE);
                  holder.sectionLabel.setVisibility(View.VISIBLE);
                  holder.section_name.setVisibility(View.VISIBLE);

              }



          }
          // The promo code goes on only when its type is "live" or "both", and so does the
          // promotion; each is otherwise replaced by null. Example: a promo code of another type
          // with promotion "live" gives HomeAdapter(promotion, null).
          if (promoCodeReponse != null) {
              if (promoCodeReponse.getType().equals("live") || promoCodeReponse.getType().equals("both")) {
                  if (promotion != null && (promotion.getType().equals("both") || promotion.getType().equals("live"))) {
                      adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, promotion, promoCodeReponse,consultDialog,call_disabled,iHomeItem);
                  } else {
                      adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, null, promoCodeReponse,consultDialog,call_disabled,iHomeItem);
                  }

              } else {
                  if (promotion != null && (promotion.getType().equals("both") || promotion.getType().equals("live"))) {
                      adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, promotion, null,consultDialog,call_disabled,iHomeItem);
                  } else {
                      adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, null, null,consultDialog,call_disabled,iHomeItem);
                  }

              }
          } else if (promotion != null && (promotion.getType().equals("both") || promotion.getType().equals("live"))) {
              adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, promotion, null,consultDialog,call_disabled,iHomeItem);
          } else {
              adapter = new HomeAdapter(context, activity, sectionModel.getAdvisors(), advisorLivechatDialog, advisorBusychatDialog, null, null,consultDialog,call_disabled,iHomeItem);
          }

          // The inner list's state is saved before setAdapter and restored right after, through a
          // single field shared by all rows but read back within the same bind.
          parcelable = holder.itemRecyclerView.onSaveInstanceState();

          holder.itemRecyclerView.setAdapter(adapter);
          // A new listener is set on each bind, so the button always uses the section bound most
          // recently to this holder.
          holder.showAllButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                  HashMap<String, Object> map = new HashMap<>();
                  map.put("name", "Edit Interests");
                  // Logs an "Edit Interests" action event to CleverTap before opening the tags
                  // screen with the section name.
                  Util.getInstance().cleverTap_Events_with_metadata(activity, EventName.Action, map);
                  Intent seeAllIntent = new Intent(activity, TagsActivity.class);

                  seeAllIntent.putExtra("catgory_name",sectionModel.getSection_name());

                  activity.startActivity(seeAllIntent);
                  activity.overridePendingTransition(R.anim.enter_anim, 0);
              }


          });

          holder.itemRecyclerView.onRestoreInstanceState(parcelable);
          ViewCompat.setNestedScrollingEnabled(holder.itemRecyclerView, false);
      }catch (Exception e){
          Log.e("Ex_section_adapter",e.toString());
      }

    }
    /**
     * Only used between saving and restoring state inside onBindViewHolder.
     */
    Parcelable parcelable;

    @Override
    public int getItemCount() {
        return advisorGroups.size();
    }

    /**
     * Holds the header texts, the container that shows or hides them, and the nested advisor list.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder{

        private TextView sectionLabel;
        private TextView showAllButton;
        private StatefulRecyclerView itemRecyclerView;
        private View section_name;


        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);

            sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            showAllButton = (TextView) itemView.findViewById(R.id.section_show_all_button);
            itemRecyclerView = (StatefulRecyclerView) itemView.findViewById(R.id.item_recycler_view);
            section_name = (View) itemView.findViewById(R.id.section_name);

        }

    }
    /**
     * Replaces the list reference, not its contents, and redraws every section, so each inner
     * HomeAdapter is rebuilt.
     */
    public void setList(ArrayList<HomeClassAdvisors> list) {
        advisorGroups = list;
        notifyDataSetChanged();
    }
}
