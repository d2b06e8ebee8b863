/*
 * Shows the twelve zodiac signs in a horizontal pager, opens it on the sign whose id came in the
 * "id" extra, and hands the sign on screen back to the caller when done is pressed. onCreate
 * colours the system bars, then setViews reads the extra and wires the buttons before setList
 * builds the list, so the match loop can compare against the extra. stars_Object is the state
 * shared between the page-change listener, which moves it as pages change, and onClick, which
 * packs it into the result Intent.
 */
package com.app.horoscopeplus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.app.horoscopeplus.Adapter.UltraPagerAdapter;
import com.app.horoscopeplus.Objects.StarsObject;
import com.app.horoscopeplus.R;
import com.google.android.material.tabs.TabLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so one onClick handles both the toolbar back arrow and the done
 * button, told apart by view id.
 */
public class SelectStarActivity extends AppCompatActivity implements View.OnClickListener {
    UltraViewPager vp_stars;
    TabLayout tabs;
    /**
     * The sign currently tracked as chosen: set in setList, replaced on each page change and read
     * when done is pressed.
     */
    StarsObject stars_Object;
    public AppCompatButton btn_done;
    /**
     * Sign id taken from the launching Intent, compared as a string with the ids "1" to "12" that
     * setList assigns.
     */
    String id_2 = "";
    int sign_image = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectstar);
        setstatusbar();
        setViews();
    }

    /**
     * Paints the status bar white and makes the navigation bar transparent, using platform colour
     * resources.
     */
    private void setstatusbar() {
        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(android.R.color.white));
        window.setNavigationBarColor(this.getResources().getColor(android.R.color.transparent));
    }

    private void setViews() {
        setToolbar();
        // Must be read before setList runs, because its match loop compares this value with every
        // sign id.
        id_2 = getIntent().getStringExtra("id");
        vp_stars = findViewById(R.id.vp_stars);
        btn_done = findViewById(R.id.btn_done);
        tabs = findViewById(R.id.tabs);

        btn_done.setOnClickListener(this);

        setList();
    }

    /**
     * The back arrow and title live inside the included toolbar view, so they are looked up from
     * that view rather than from the activity.
     */
    private void setToolbar() {
        View view = findViewById(R.id.toolbar);

        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        btn_back.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(this);
        toolbar_title.setText("Choose Sign");
    }

    /**
     * Builds the twelve signs in a fixed order starting from Aquarius, with ids "1" to "12", so a
     * sign's id is its list index plus one. Each entry needs a fresh object because the list
     * stores references.
     */
    private void setList() {
        StarsObject starsObject = new StarsObject();
        final ArrayList<StarsObject> starsObjectArrayList = new ArrayList<>();
        starsObject.setStar_image(R.drawable.aquarius);
        starsObject.setName("Aquarius");
        starsObject.setSign_id("1");
        starsObject.setDate("20 Jan - 18 Feb");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.pisces);
        starsObject.setName("Pisces");
        starsObject.setSign_id("2");
        starsObject.setDate("19 Feb - 20 Mar");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.aries);
        starsObject.setName("Aries");
        starsObject.setSign_id("3");
        starsObject.setDate("21 Mar - 19 Apr");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.taurus);
        starsObject.setName("Taurus");
        starsObject.setSign_id("4");
        starsObject.setDate("20 Apr - 20 May");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.twins);
        starsObject.setName("Gemini");
        starsObject.setSign_id("5");
        starsObject.setDate("21 May - 20 June");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.cancer);
        starsObject.setName("Cancer");
        starsObject.setSign_id("6");
        starsObject.setDate("21 June - 22 July");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.lion);
        starsObject.setName("Leo");
        starsObject.setSign_id("7");
        starsObject.setDate("22 July - 22 Aug");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.virgo);
        starsObject.setName("Virgo");
        starsObject.setSign_id("8");
        starsObject.setDate("23 Aug - 22 Sep");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.libra);
        starsObject.setName("Libra");
        starsObject.setSign_id("9");
        starsObject.setDate("23 Sep - 22 Oct");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.scorpio);
        starsObject.setName("Scorpio");
        starsObject.setSign_id("10");
        starsObject.setDate("23 Oct - 21 Nov");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.sagittarius);
        starsObject.setName("Sagittarius");
        starsObject.setSign_id("11");
        starsObject.setDate("22 Nov - 21 Dec");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.capricorn);
        starsObject.setName("Capricorn");
        starsObject.setSign_id("12");
        starsObject.setDate("22 Dec - 19 Jan");
        starsObjectArrayList.add(starsObject);

        // selected stays 0 when no id matches, so the pager falls back to the first sign. Example:
        // an "id" of "7" matches index 6, Leo, which is flagged and becomes the starting page.
        int selected = 0;
        for (int i=0;i < starsObjectArrayList.size();i++){
            if (id_2.equals(starsObjectArrayList.get(i).getSign_id())){
                starsObjectArrayList.get(i).setIs_selected(true);
                selected = i;
                break;
            }
        }

        // The pager opens on the pre-marked sign (page 0 if "id" matched nothing), and the tracked
        // sign starts as that sign. Pressing done without swiping returns it.
        stars_Object = new StarsObject();
        stars_Object = starsObjectArrayList.get(selected);
        vp_stars.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        vp_stars.setMultiScreen(0.5f);
        vp_stars.setItemRatio(1.0d);
        vp_stars.setRatio(1.0f);
        vp_stars.setMaxHeight(800);
        vp_stars.setAutoMeasureHeight(true);
        UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;
        // initIndicator has to run before getIndicator, which is used on the next line.
        vp_stars.initIndicator();
        vp_stars.getIndicator().setOrientation(orientation);
        UltraPagerAdapter adapter = new UltraPagerAdapter(true,starsObjectArrayList,this);
        // The adapter must be in place before setCurrentItem, since ViewPager ignores a page
        // change while it has no adapter or no pages.
        vp_stars.setAdapter(adapter);
        vp_stars.setCurrentItem(selected);

        // The tab strip from the layout is not used by this picker and stays hidden.
        tabs.setVisibility(View.GONE);

        // The listener is attached after setCurrentItem, so the initial jump to the pre-selected
        // page does not reach onPageSelected.
        vp_stars.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Move the selection mark to the sign on the newly shown page
                if (stars_Object != null) {
                    // Clears the flag on the old sign before moving it, so at most one sign
                    // tracked this way is marked at a time. A sign pre-marked by the "id" loop
                    // starts as the tracked one, so it is cleared here too.
                    stars_Object.setIs_selected(false);
                    // The page index i is used directly as an index into the sign list.
                    stars_Object = starsObjectArrayList.get(i);
                    stars_Object.setIs_selected(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller gets a cancelled result. Done
        // returns the tracked sign's name, id, drawable resource id and date with RESULT_OK.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Called right after finish so the screen closes with no enter animation and
                // exit_anim as its exit animation.
                overridePendingTransition(0, R.anim.exit_anim);
                break;
           case R.id.btn_done:
               Intent intent = new Intent();
               if (stars_Object != null) {
                   intent.putExtra("star", stars_Object.getName());
                   intent.putExtra("sign_id", stars_Object.getSign_id());
                   intent.putExtra("sign_image", stars_Object.getStar_image());
                   intent.putExtra("sign_date", stars_Object.getDate());
                   setResult(RESULT_OK, intent);
                   finish();
                   overridePendingTransition(0, R.anim.exit_anim);
               }
               break;
        }
    }

}
