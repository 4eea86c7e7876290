/*
 * Hosts five child activities as the pages of a swipeable pager, with a five-item bottom
 * navigation bar. A LocalActivityManager starts each child under a tag from "1" to "5", and each
 * child's decor view becomes one page, in the order ListNotice, ListAnswer, ListReported, Org,
 * Personal. Taps on a nav item and swipes both go through loadCurActivity, which moves the pager
 * and highlights just that item. Results for request codes 1 to 4 are forwarded to the child whose
 * tag matches the code. Back must be pressed twice within two seconds to exit.
 */
package com.symeria.Main;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symeria.BcAnswer.ListAnswer;
import com.symeria.BcNotice.ListNotice;
import com.symeria.BcOrgConstruction.Org;
import com.symeria.BcPersonal.Personal;
import com.symeria.BcReported.ListReported;
import com.symeria.Config.MyApplication;
import com.symeria.Utils.MyTools;
import com.symeria.Utils.tintManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements
        View.OnClickListener {
    private RelativeLayout lay_parent;
    private MyApplication app;
    private Context act;
    private LinearLayout lay1, lay2, lay3, lay4, lay5;
    private ImageView img_nav_1, img_nav_2, img_nav_3, img_nav_4, img_nav_5;
    private TextView lab_nav_1, lab_nav_2, lab_nav_3, lab_nav_4, lab_nav_5;
    /**
     * Time of the last Back press that showed the exit prompt; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    private int currentIndex;
    /**
     * Page views in the same order as mlistTag, so list index, pager position and nav item number
     * all line up.
     */
    private ArrayList<View> mlistview = new ArrayList<View>();
    private LocalActivityManager mactivityManager = null;
    private ViewPager mPageVp;
    /**
     * Tags given to the manager for each child; onActivityResult looks children up by these same
     * strings, so both must change together.
     */
    private String[] mlistTag = {"1", "2", "3", "4", "5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setMainColor(this);
        setContentView(R.layout.activity_main);
        // The true flag asks the manager to allow only one child activity to run at a time.
        mactivityManager = new LocalActivityManager(this, true);
        // The saved state reaches the manager before initPagerView starts any child, so the
        // children can be restored from it.
        mactivityManager.dispatchCreate(savedInstanceState);
        initView();
        initPagerView();
    }

    // The manager passes the host's resume, pause and destroy on to the child activities.
    @Override
    protected void onResume() {
        super.onResume();
        mactivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mactivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        // Children are destroyed first, while the host activity is still alive.
        mactivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    private void initView() {
        lay_parent = (RelativeLayout) findViewById(R.id.lay_parent);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        lab_nav_1 = (TextView) findViewById(R.id.lab_nav_1);
        lab_nav_2 = (TextView) findViewById(R.id.lab_nav_2);
        lab_nav_3 = (TextView) findViewById(R.id.lab_nav_3);
        lab_nav_4 = (TextView) findViewById(R.id.lab_nav_4);
        lab_nav_5 = (TextView) findViewById(R.id.lab_nav_5);
        img_nav_1 = (ImageView) findViewById(R.id.img_nav_1);
        img_nav_2 = (ImageView) findViewById(R.id.img_nav_2);
        img_nav_3 = (ImageView) findViewById(R.id.img_nav_3);
        img_nav_4 = (ImageView) findViewById(R.id.img_nav_4);
        img_nav_5 = (ImageView) findViewById(R.id.img_nav_5);
        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        lay3 = (LinearLayout) findViewById(R.id.lay3);
        lay4 = (LinearLayout) findViewById(R.id.lay4);
        lay5 = (LinearLayout) findViewById(R.id.lay5);
        lay1.setOnClickListener(this);
        lay2.setOnClickListener(this);
        lay3.setOnClickListener(this);
        lay4.setOnClickListener(this);
        lay5.setOnClickListener(this);
        app = (MyApplication) getApplication();
        act = this;
        MyTools.changeFonts(lay_parent, this, app.getTf());
    }

    private void initPagerView() {
        Intent intent = new Intent(getApplicationContext(), ListNotice.class);
        // Each call starts one child and keeps only its window's decor view, which the adapter
        // later shows as a page.
        View v1 = getView(mlistTag[0], intent);
        mlistview.add(v1);
        intent = new Intent(getApplicationContext(), ListAnswer.class);
        v1 = getView(mlistTag[1], intent);
        mlistview.add(v1);
        intent = new Intent(getApplicationContext(), ListReported.class);
        v1 = getView(mlistTag[2], intent);
        mlistview.add(v1);
        intent = new Intent(getApplicationContext(), Org.class);
        v1 = getView(mlistTag[3], intent);
        mlistview.add(v1);
        intent = new Intent(getApplicationContext(), Personal.class);
        v1 = getView(mlistTag[4], intent);
        mlistview.add(v1);
        mPageVp.setAdapter(new MyPagerAdapter(mlistview));
        // The first page is selected and highlighted once every page exists and the adapter is
        // set.
        loadCurActivity(0);
        // From here on, swipes also reach loadCurActivity, so the pager and the nav bar stay in
        // step.
        mPageVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private View getView(String id, Intent intent) {
        // The tag must be unique per child; startActivity returns the child's window, whose root
        // view is the page content.
        return mactivityManager.startActivity(id, intent).getDecorView();
    }

    /**
     * Highlights one item by first dimming all five and then lighting the one at position; a
     * position outside 0 to 4 leaves every item dimmed.
     */
    private void loadCurActivity(int position) {
        mPageVp.setCurrentItem(position);
        resetNar();
        switch (position) {
            default:
                break;
            case 0:
                lab_nav_1.setTextColor(getResources().getColor(R.color.navi_color));
                img_nav_1.setImageResource(R.drawable.tongzhigonggao);
                break;
            case 1:
                lab_nav_2.setTextColor(getResources().getColor(R.color.navi_color));
                img_nav_2.setImageResource(R.drawable.zaixiandati);
                break;
            case 2:
                lab_nav_3.setTextColor(getResources().getColor(R.color.navi_color));
                img_nav_3.setImageResource(R.drawable.sixianghuibao);
                break;
            case 3:
                lab_nav_4.setTextColor(getResources().getColor(R.color.navi_color));
                img_nav_4.setImageResource(R.drawable.zuzhijianshe);
                break;
            case 4:
                lab_nav_5.setTextColor(getResources().getColor(R.color.navi_color));
                img_nav_5.setImageResource(R.drawable.gerenzhngxin);
                break;
        }
    }

    /**
     * Puts every label in the plain color and every icon in its "_1" variant, so that after
     * loadCurActivity only one item stays highlighted.
     */
    private void resetNar() {
        lab_nav_1.setTextColor(getResources().getColor(R.color.navi_color1));
        lab_nav_2.setTextColor(getResources().getColor(R.color.navi_color1));
        lab_nav_3.setTextColor(getResources().getColor(R.color.navi_color1));
        lab_nav_4.setTextColor(getResources().getColor(R.color.navi_color1));
        lab_nav_5.setTextColor(getResources().getColor(R.color.navi_color1));
        img_nav_1.setImageResource(R.drawable.tongzhigonggao_1);
        img_nav_2.setImageResource(R.drawable.zaixiandati_1);
        img_nav_3.setImageResource(R.drawable.sixianghuibao_1);
        img_nav_4.setImageResource(R.drawable.zuzhijianshe_1);
        img_nav_5.setImageResource(R.drawable.gerenzhngxin_1);
    }

    /**
     * Maps each nav layout to its page index, 0 for lay1 through 4 for lay5.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay1:
                loadCurActivity(0);
                break;
            case R.id.lay2:
                loadCurActivity(1);
                break;
            case R.id.lay3:
                loadCurActivity(2);
                break;
            case R.id.lay4:
                loadCurActivity(3);
                break;
            case R.id.lay5:
                loadCurActivity(4);
                break;
        }
    }

    /**
     * Serves pages from a fixed list of views that were built once, so a destroyed page is only
     * removed from the container and is shown again from the same view.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> listview = new ArrayList<View>();

        public MyPagerAdapter(List<View> list) {
            listview = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(listview.get(position), 0);
            return listview.get(position);
        }

        @Override
        public int getCount() {
            return listview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            loadCurActivity(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Example: with exitTime 0, a Back at time 10000 gives a gap of 10000, which is over 2000, so
     * the prompt shows and exitTime becomes 10000. A second Back at 11500 gives a gap of 1500, so
     * the app exits. Only ACTION_DOWN counts, so releasing the key is not a second press, and
     * returning true consumes every Back press.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Results for children started through the manager arrive at this host, so each request code
     * from 1 to 4 is passed to the child started under the tag with the same digit. The casts
     * depend on the tag-to-class order in initPagerView. Any other code, including 5 for Personal,
     * only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ListNotice listnotice;
        ListAnswer listanswer;
        ListReported listreported;
        Org org;
        switch (requestCode) {
            case 1:
                listnotice = (ListNotice) mactivityManager.getActivity("1");
                listnotice.handleActivityResult(
                        requestCode, resultCode, data);
                break;
            case 2:
                listanswer = (ListAnswer) mactivityManager.getActivity("2");
                listanswer.handleActivityResult(
                        requestCode, resultCode, data);
                break;
            case 3:
                listreported = (ListReported) mactivityManager.getActivity("3");
                listreported.handleActivityResult(
                        requestCode, resultCode, data);
                break;
            case 4:
                org = (Org) mactivityManager.getActivity("4");
                org.handleActivityResult(
                        requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
