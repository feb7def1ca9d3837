/*
 * Runs the app's main screen as an activity group: a bottom bar of up to five tabs built from the
 * logged-in user's module list, with each tab's screen started as an embedded activity inside a
 * content frame. onCreate needs MainActivity.loginfo to be set already. It runs initData,
 * initView, init and initpop in that order; the first two fill the fields that selectTab(0) reads
 * when init runs. A tab tap goes through onClick to selectTab, which greys every tab via clear(),
 * highlights the chosen one for the current template and swaps the embedded activity's decor view
 * into the frame. With more than five modules, the fifth tab opens the overflow modules: embedded
 * in template 1, or in a popup whose items start or browse to module links.
 */
package com.quavonor.jiazhengfuwushichang232.view;

import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonor.jiazhengfuwushichang232.MainActivity;
import com.quavonor.jiazhengfuwushichang232.R;
import com.quavonor.jiazhengfuwushichang232.adapter.MorePopAdapter;
import com.quavonor.jiazhengfuwushichang232.bean.LoginInfo;
import com.quavonor.jiazhengfuwushichang232.bean.ModulesInfo;
import com.quavonor.jiazhengfuwushichang232.fragment.HomeActivity;
import com.quavonor.jiazhengfuwushichang232.fragment.MoreActivity;
import com.quavonor.jiazhengfuwushichang232.utils.Constants;
import com.quavonor.jiazhengfuwushichang232.utils.Util;
import com.quavonor.jiazhengfuwushichang232.web.WebViewActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AllMainActivity extends ActivityGroup implements View.OnClickListener {
    private LinearLayout all_menu;
    private FrameLayout content;
    private LinearLayout main_ll0, main_ll1, main_ll2, main_ll3, main_ll4;
    private Context context = AllMainActivity.this;
    private ImageView image0, image1, image2, image3, image4;
    private TextView tv0, tv1, tv2, tv3, tv4;
    /**
     * Built by initpop only for templates 2 and 3; selectTab shows it only when the template is
     * not 1.
     */
    private PopupWindow pop;// 弹出框
    private GridView pop_grid;// 弹出大框
    private ListView template3_pop_list;
    private LoginInfo loginfo;
    /**
     * Module order maps to tabs: entries 0 to 3 fill the first four tabs, and entry 4 onward goes
     * to the fifth tab or the popup.
     */
    private List<ModulesInfo> moduinfo;
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time is far
     * more than 2000 ms past zero.
     */
    private long nowtime = 0;// 记录第一次点击退出时，当前系统时间
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private HomeActivity home0;
    private FinalBitmap fb;

    /**
     * Puts all five tabs back in the unselected state: grey icon and label, and the menu
     * background image reloaded on each tab. The reload also undoes the pressed background that
     * template 3 sets on a selected tab.
     */
    private void clear() {
        image0.setColorFilter(Color.GRAY);
        image1.setColorFilter(Color.GRAY);
        image2.setColorFilter(Color.GRAY);
        image3.setColorFilter(Color.GRAY);
        image4.setColorFilter(Color.GRAY);
        tv0.setTextColor(Color.GRAY);
        tv1.setTextColor(Color.GRAY);
        tv2.setTextColor(Color.GRAY);
        tv3.setTextColor(Color.GRAY);
        tv4.setTextColor(Color.GRAY);
        fb.display(main_ll0, loginfo.getMenubg());
        fb.display(main_ll1, loginfo.getMenubg());
        fb.display(main_ll2, loginfo.getMenubg());
        fb.display(main_ll3, loginfo.getMenubg());
        fb.display(main_ll4, loginfo.getMenubg());

    }

    /**
     * Must run after initData and initView, because selectTab(0) uses fb, loginfo and the tab
     * views.
     */
    private void init() {
        findViewById(R.id.main_ll0).setOnClickListener(this);
        findViewById(R.id.main_ll1).setOnClickListener(this);
        findViewById(R.id.main_ll2).setOnClickListener(this);
        findViewById(R.id.main_ll3).setOnClickListener(this);
        findViewById(R.id.main_ll4).setOnClickListener(this);
        selectTab(0);
    }

    private void initData() {
        // Reads the static login info that MainActivity holds; if it is still null here, the next
        // line throws.
        loginfo = MainActivity.loginfo;
        moduinfo = loginfo.getModulesls();
        // FinalBitmap loads image URLs into views; every later display call in this class uses
        // this instance.
        fb=FinalBitmap.create(context);
    }

    private void initView() {
        all_menu = (LinearLayout) findViewById(R.id.all_menu);
        content = (FrameLayout) findViewById(R.id.main_content);
        main_ll0 = (LinearLayout) findViewById(R.id.main_ll0);
        main_ll1 = (LinearLayout) findViewById(R.id.main_ll1);
        main_ll2 = (LinearLayout) findViewById(R.id.main_ll2);
        main_ll3 = (LinearLayout) findViewById(R.id.main_ll3);
        main_ll4 = (LinearLayout) findViewById(R.id.main_ll4);
        image0 = (ImageView) findViewById(R.id.main_image0);
        image1 = (ImageView) findViewById(R.id.main_image1);
        image2 = (ImageView) findViewById(R.id.main_image2);
        image3 = (ImageView) findViewById(R.id.main_image3);
        image4 = (ImageView) findViewById(R.id.main_image4);
        tv0 = (TextView) findViewById(R.id.main_text0);
        tv1 = (TextView) findViewById(R.id.main_text1);
        tv2 = (TextView) findViewById(R.id.main_text2);
        tv3 = (TextView) findViewById(R.id.main_text3);
        tv4 = (TextView) findViewById(R.id.main_text4);
        System.out.println("----"+loginfo.getMenubg());
        // Loads the menu background image from the login info onto the whole bottom bar.
        fb.display(all_menu, loginfo.getMenubg()); 
        // Each tab is filled only if the list has enough entries. Tabs 2 to 4 are also made
        // visible here, so with two modules only the first two tabs get data.
        if (moduinfo.size() > 0) {
            tv0.setText(moduinfo.get(0).getText());
            fb.display(image0, moduinfo.get(0).getIcon());
        }
        if (moduinfo.size() > 1) {
            tv1.setText(moduinfo.get(1).getText());
            fb.display(image1, moduinfo.get(1).getIcon());
        }
        if (moduinfo.size() > 2) {
            tv2.setText(moduinfo.get(2).getText());
            fb.display(image2, moduinfo.get(2).getIcon());
            findViewById(R.id.main_ll2).setVisibility(View.VISIBLE);
        }
        if (moduinfo.size() > 3) {
            tv3.setText(moduinfo.get(3).getText());
            fb.display(image3, moduinfo.get(3).getIcon());
            findViewById(R.id.main_ll3).setVisibility(View.VISIBLE);
        }
        // Exactly five modules: the fifth tab shows the fifth module. For example, with 5 entries
        // tv4 shows get(4).getText().
        if (moduinfo.size() == 5) {
            tv4.setText(moduinfo.get(4).getText());
            fb.display(image4, moduinfo.get(4).getIcon());
            findViewById(R.id.main_ll4).setVisibility(View.VISIBLE);
        }
        // More than five modules: the fifth tab becomes a fixed "更多" entry. For example, with 7
        // modules, tabs 0 to 3 show modules 0 to 3, and modules 4 to 6 are reached through this
        // tab.
        if (moduinfo.size() > 5) {
            tv4.setText("更多");
            image4.setBackgroundResource(R.drawable.more);
            findViewById(R.id.main_ll4).setVisibility(View.VISIBLE);
        }
    }

    private void initpop() {
        // The popup height is the screen height minus the status bar and 60dp. For example, a 1920
        // px screen with a 75 px status bar at density 3 gives 1920 - 75 - 180 = 1665 px.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View view = null;
        // Template 2 shows the modules as a grid and template 3 as a list. Both use the same
        // adapter and item listener, so a row's position means the same thing in either layout.
        if (Constants.Template == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.more_pop,
                    null);
            pop_grid = (GridView) view.findViewById(R.id.more_pop_grid);
            pop_grid.setAdapter(new MorePopAdapter(context, moduinfo));
            pop_grid.setOnItemClickListener(itemClickListener);
        } else if (Constants.Template == 3) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.template3_more_pop, null);
            template3_pop_list = (ListView) view
                    .findViewById(R.id.more3_pop_list);
            template3_pop_list.setAdapter(new MorePopAdapter(context, moduinfo));
            template3_pop_list.setOnItemClickListener(itemClickListener);
        }
        pop = new PopupWindow(view, LayoutParams.FILL_PARENT, height
                - Util.getStatusBarHeight(context) - Util.dip2px(context, 60));
        // Setting a background drawable together with focusable lets a tap outside the popup or
        // the back key dismiss it.
        pop.setBackgroundDrawable(this.getResources().getDrawable(
                R.color.transparent_sina));
        pop.setFocusable(true);
    }

    /**
     * 根据选中的菜单项用Intent启动其对应的Activity并显示在内容区域；
     * 第五项在非模板1时弹出更多菜单。
     *
     * @param index
     *            the selected tab.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                // Every case that switches content calls clear() first, so only the newly chosen
                // tab stays highlighted.
                clear();
                Intent intent0 = new Intent(this, HomeActivity.class);
                // The "index" extra tells HomeActivity which module position to show.
                intent0.putExtra("index", 0);
                // Selection colours depend on the template: orange #f6860f for template 2, white
                // for templates 1 and 3; template 3 also swaps in a pressed background.
                if (Constants.Template == 2) {
                    tv0.setTextColor(Color.parseColor("#f6860f"));
                    image0.setColorFilter(Color.parseColor("#f6860f"));
                } else if (Constants.Template == 1) {
                    tv0.setTextColor(Color.WHITE);
                    image0.setColorFilter(Color.WHITE);
                } else if (Constants.Template == 3) {
                    tv0.setTextColor(Color.WHITE);
                    image0.setColorFilter(Color.WHITE);
                    main_ll0.setBackgroundResource(R.drawable.template3_tab_bg_pressed);
                }
                // The old embedded view is removed before the new decor view is added, so the
                // frame holds one tab's screen at a time.
                content.removeAllViews();
                // Each tab uses its own LocalActivityManager id ("Module1" to "Module5"), which
                // keeps the embedded activities apart from each other.
                View view0 = getLocalActivityManager().startActivity("Module1",
                        intent0).getDecorView();
                content.addView(view0);
                break;
            case 1:
                clear();
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("index", 1);
                if (Constants.Template == 2) {
                    tv1.setTextColor(Color.parseColor("#f6860f"));
                    image1.setColorFilter(Color.parseColor("#f6860f"));
                } else if (Constants.Template == 1) {
                    tv1.setTextColor(Color.WHITE);
                    image1.setColorFilter(Color.WHITE);
                } else if (Constants.Template == 3) {
                    tv1.setTextColor(Color.WHITE);
                    image1.setColorFilter(Color.WHITE);
                    main_ll1.setBackgroundResource(R.drawable.template3_tab_bg_pressed);
                }
                content.removeAllViews();
                View view1 = getLocalActivityManager().startActivity("Module2",
                        intent1).getDecorView();
                content.addView(view1);
                break;
            case 2:
                clear();
                Intent intent2 = new Intent(this, HomeActivity.class);
                intent2.putExtra("index", 2);
                if (Constants.Template == 2) {
                    tv2.setTextColor(Color.parseColor("#f6860f"));
                    image2.setColorFilter(Color.parseColor("#f6860f"));
                } else if (Constants.Template == 1) {
                    tv2.setTextColor(Color.WHITE);
                    image2.setColorFilter(Color.WHITE);
                } else if (Constants.Template == 3) {
                    tv2.setTextColor(Color.WHITE);
                    image2.setColorFilter(Color.WHITE);
                    main_ll2.setBackgroundResource(R.drawable.template3_tab_bg_pressed);
                }
                content.removeAllViews();
                View view2 = getLocalActivityManager().startActivity("Module3",
                        intent2).getDecorView();
                content.addView(view2);
                break;
            case 3:
                clear();
                Intent intent3 = new Intent(this, HomeActivity.class);
                intent3.putExtra("index", 3);
                if (Constants.Template == 2) {
                    tv3.setTextColor(Color.parseColor("#f6860f"));
                    image3.setColorFilter(Color.parseColor("#f6860f"));
                } else if (Constants.Template == 1) {
                    tv3.setTextColor(Color.WHITE);
                    image3.setColorFilter(Color.WHITE);
                } else if (Constants.Template == 3) {
                    tv3.setTextColor(Color.WHITE);
                    image3.setColorFilter(Color.WHITE);
                    main_ll3.setBackgroundResource(R.drawable.template3_tab_bg_pressed);
                }
                content.removeAllViews();
                View view3 = getLocalActivityManager().startActivity("Module4",
                        intent3).getDecorView();
                content.addView(view3);
                break;
            case 4:
                // Only template 1 embeds the fifth tab. Every other template opens the overflow
                // popup instead, so the inner template checks below only ever match template 1.
                if (Constants.Template == 1) {
                    clear();
                    Intent intent4 = new Intent(this, HomeActivity.class);
                    intent4.putExtra("index", 4);
                    if (Constants.Template == 2) {
                        tv4.setTextColor(Color.parseColor("#f6860f"));
                        image4.setColorFilter(Color.parseColor("#f6860f"));
                    } else if (Constants.Template == 1) {
                        tv4.setTextColor(Color.WHITE);
                        image4.setColorFilter(Color.WHITE);
                    } else if (Constants.Template == 3) {
                        tv4.setTextColor(Color.WHITE);
                        image4.setColorFilter(Color.WHITE);
                        main_ll4.setBackgroundResource(R.drawable.template3_tab_bg_pressed);
                    }
                    content.removeAllViews();
                    View view4 = null;
                    // Five modules embed HomeActivity at index 4, and more than five embed
                    // MoreActivity. With fewer than five, the frame is left empty.
                    if (moduinfo.size() == 5) {
                        view4 = getLocalActivityManager().startActivity(
                                "Module5", intent4).getDecorView();
                        content.addView(view4);
                    } else if (moduinfo.size() > 5) {
                        view4 = getLocalActivityManager().startActivity(
                                "Module5", new Intent(this, MoreActivity.class))
                                .getDecorView();
                        content.addView(view4);
                    }

                } else {
                    pop.showAtLocation(content, Gravity.TOP, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Popup position p maps to module p + 4, because the first four modules already have tabs. For
     * example, tapping the first popup item (p = 0) acts on moduinfo.get(4).
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index,
                                long arg3) {
            // Modules of type "message" open InformationActivity instead of following a link.
            if (moduinfo.get(index + 4).getType().equals("message")) {
                Intent it = new Intent(context, InformationActivity.class);
                startActivity(it);
            } else {
                // Both http and https links open in the in-app WebViewActivity. Any other href is
                // handed to the system as an ACTION_VIEW intent; with no app to take it, a toast says so.
                if (moduinfo.get(index + 4).getHref().startsWith("http")) {
                    Intent it = new Intent(context, WebViewActivity.class);
                    it.putExtra("url", moduinfo.get(index + 4).getHref());
                    it.putExtra("index", index + 4);
                    startActivity(it);
                } else {
                    Intent it = new Intent();
                    it.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(moduinfo.get(index + 4).getHref());
                    it.setData(content_url);
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "无法打开此链接", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles every non-UP back event here and returns true, so the default back handling
        // never runs. Two presses within 2000 ms exit. For example, presses at 10000 ms and 11500
        // ms differ by 1500, which is at most 2000, so the activity finishes.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() != KeyEvent.ACTION_UP)) {
            if (System.currentTimeMillis() - nowtime > 2000) {
                nowtime = System.currentTimeMillis();
                Toast.makeText(context, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            } else {
                this.finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container's view id to its tab index 0 to 4.
        switch (v.getId()) {
            case R.id.main_ll0:
                selectTab(0);
                break;
            case R.id.main_ll1:
                selectTab(1);
                break;
            case R.id.main_ll2:
                selectTab(2);
                break;
            case R.id.main_ll3:
                selectTab(3);
                break;
            case R.id.main_ll4:
                selectTab(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only menu effect 1 has a layout. For any other value the activity shows a notice and
        // finishes, and the return skips the init calls, which would otherwise fail on views that
        // were never set.
        if (Constants.MenuEffect == 1) {
            setContentView(R.layout.all_main);
        } else {
            Toast.makeText(context, "菜单样式正在开发ing...", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        initData();
        initView();
        init();
        // The popup is built last. It has to exist before the fifth tab is tapped in template 2 or
        // 3, but not for the first selectTab(0) inside init().
        initpop();
    }
}
