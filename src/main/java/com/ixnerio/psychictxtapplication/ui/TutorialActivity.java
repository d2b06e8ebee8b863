/*
 * Runs the intro ViewPager that leads to the welcome screen, or that is reopened from the side
 * menu. setList fills the static tutorialModelArrayList, which the page fragments read by index.
 * Each page selection logs an Intro_Scrn event through appboyevents. Only page 3 shows the Get
 * Started button: its tap just finishes when the screen was opened from the side menu, and
 * otherwise it opens WelcomeScreenActivity.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.ixnerio.psychictxtapplication.Object.TutorialModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Welcome.WelcomeScreenActivity;
import com.ixnerio.psychictxtapplication.adapter.MyPagerAdapter;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Shared with the tutorial fragments, which read fixed entries such as 1 and 3. setList only
     * appends and nothing here clears the list, so those indexes keep pointing at the first four
     * entries added.
     */
    public static ArrayList<TutorialModel> tutorialModelArrayList=new ArrayList<>();
    public  TutorialModel tutorialModel;
    /**
     * Holds the fromSideMenu extra; it stays null when the intent carries no extras.
     */
    String fromSideMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial1);
        Bundle bundle  = getIntent().getExtras();
        if(bundle != null){
            fromSideMenu  = bundle.getString("fromSideMenu");
        }
        setViews();
    }

    private void setViews() {
        // Comes before setAdapter so the list is filled before any page fragment reads it.
        setList();
        ViewPager vpPager = (ViewPager) findViewById(R.id.view_pager);
        vpPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        final Button btn_getstarted=(Button)findViewById(R.id.btn_getstarted);
        btn_getstarted.setVisibility(View.INVISIBLE);
        // ViewPager does not call onPageSelected for the page it starts on, so the first screen
        // event is logged here by hand.
        appboyevents("Intro_Scrn_1");
        vpPager.setCurrentItem(0);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("PAGE",i+"");
                // Pages 0 to 2 hide the button and page 3 shows it; any other index finishes the
                // activity.
                switch (i){
                    case 0:
                        appboyevents("Intro_Scrn_1");
                        btn_getstarted.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        btn_getstarted.setVisibility(View.INVISIBLE);
                        appboyevents("Intro_Scrn_2");
                        break;
                    case 2:
                        btn_getstarted.setVisibility(View.INVISIBLE);
                        appboyevents("Intro_Scrn_3");
                        break;
                    case 3:
                        btn_getstarted.setVisibility(View.VISIBLE);
                        appboyevents("Intro_Scrn_4");
                        break;
                    default:
                        finish();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btn_getstarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility check keeps the tap inert unless page 3 has made the button
                // visible.
                if(btn_getstarted.getVisibility()==View.VISIBLE){
                    appboyevents("Get_Started_ButPress");
                    // A side-menu launch just returns to the caller. Otherwise
                    // WelcomeScreenActivity is started with CLEAR_TOP, and this screen closes with
                    // enter_anim.
                    if("sideMenu".equals(fromSideMenu)){
                        finish();;
                    }else{
                        Intent intent = new Intent(getApplicationContext(), WelcomeScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter_anim, 0);
                    }


                }
            }
        });
    }

    /**
     * Logs one named event to the Facebook AppEventsLogger and to AppsFlyer through
     * Util.sendAppflyerevents, using the name as both key and value, e.g.
     * Intro_Scrn_2=Intro_Scrn_2.
     */
    private void appboyevents(String eventName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(eventName);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(eventName,eventName);
        Util.sendAppflyerevents(this,eventName,eventValue);
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("User_Prize_Won_",eventName);
            eventProperties.put("type",eventName);
        }catch (Exception e){}
    }


    /**
     * Appends the four pages in display order, each with a title, description and drawable. This
     * order fixes which entry each fragment reads, e.g. index 1 is the second page.
     */
    private void setList() {
        tutorialModel=new TutorialModel();
        tutorialModel.setTitle("Insightful & Convenient Psychic Readings");
        tutorialModel.setDescription("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris vel mi ante. Proin et aliquet turpis, eu sollicitudin massa. ");
        tutorialModel.setImage(R.drawable.illustration);
        tutorialModelArrayList.add(tutorialModel);

        tutorialModel=new TutorialModel();
        tutorialModel.setTitle("Answers to all of your life's Questions");
        tutorialModel.setDescription("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris vel mi ante. Proin et aliquet turpis, eu sollicitudin massa. ");
        tutorialModel.setImage(R.drawable.illustration2);
        tutorialModelArrayList.add(tutorialModel);

        tutorialModel=new TutorialModel();
        tutorialModel.setTitle("Professional Psychics Anytime, Anywhere");
        tutorialModel.setDescription("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris vel mi ante. Proin et aliquet turpis, eu sollicitudin massa. ");
        tutorialModel.setImage(R.drawable.illustration3);
        tutorialModelArrayList.add(tutorialModel);


        tutorialModel=new TutorialModel();
        tutorialModel.setTitle("Find Your Personal Psychic Advisor Today");
        tutorialModel.setDescription("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris vel mi ante. Proin et aliquet turpis, eu sollicitudin massa. ");
        tutorialModel.setImage(R.drawable.illustration4);
        tutorialModelArrayList.add(tutorialModel);

    }

}
