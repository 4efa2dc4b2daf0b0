/*
 * Drives a search panel with two states: an idle search bar, and an active search that shows a
 * grid of apps, a hotword grid and, once text is typed, a filtered result list. Clicking the bar
 * or the cancel text toggles setSearchActive, and each text change comes back through
 * onSearchTextChanged, which rebuilds the result rows from the repository's app list. App data is
 * used only after the repository callback sets appsReady, and packages in a static block list
 * shared by all panels are skipped in both lists. Clicks in every adapter either hand a package to
 * the PluginClickInterface or open a browser or store search, and then close the search state.
 */
package com.qihoo360.mobilesafe.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.BrowserActivity;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.Env;
import com.qihoo.magic.view.SuperscriptDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import magic.AdLoader;
import magic.AdStatusCallback;
import magic.DataFileReader;
import magic.DensityUtils;
import magic.MainThread;
import magic.StatsReporter;

public class SearchPanel extends LinearLayout implements View.OnClickListener, SearchEditText.OnSearchEditListener {
    /**
     * Source of the app list for both the grid and the results; its callback sets appsReady, and
     * it is closed when the panel is detached.
     */
    private AppRepository appRepository;
    private SearchEditText searchEditText;    //搜索框输入部分
    private TextView cancelTextView;    //搜索框输入部分
    private TextView searchTextView;    //搜索框输入部分
    private LinearLayout searchEditContainer;  //搜索框输入部分
    private FrameLayout defaultAppGridContainer;   //软件列表
    private GridView appsGrid;    //软件列表
    private View hotwordsView;   //热词 容器
    private GridView hotwordsGrid;  //热词 grid
    private RelativeLayout searchResultContainer;   //结果列表容器
    private ListView resultList;  //结果列表
    private AppGridAdapter appGridAdapter;

    /**
     * Package names read from a data file and shared by every panel; if reading fails it stays
     * null and neither list skips any package.
     */
    private static Set<String> blackList;
    /**
     * Set only by the repository callback; until it is true neither the app grid adapter nor the
     * result adapter is created.
     */
    private boolean appsReady;

    /**
     * Created on the first non-empty text after apps are ready; while null, onSearchTextChanged
     * shows the result container but filters nothing.
     */
    private ResultListAdapter resultListAdapter;

    /**
     * With no listener set, app clicks skip both the stats event and the callback but still close
     * the search state.
     */
    private PluginClickInterface pluginClickListener;

    private HotwordAdapter hotwordAdapter;
    private HotwordProvider hotwordProvider;
    /**
     * One badge drawable built on first need and shared by the holders of both adapters.
     */
    private SuperscriptDrawable superscriptDrawable;
    /**
     * Row view handed to the ad loader by filterResults; it is created once and reused for later
     * requests.
     */
    private ViewGroup adContainer;
    /**
     * Set by the ad callback in filterResults; once true, each rebuild appends an ad row instead
     * of requesting another ad.
     */
    private boolean adLoaded = false;
    /**
     * Fetched from the system service by whichever of setSearchActive or the grid scroll listener
     * runs first, then reused by both.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Host callbacks for app items, given the package name: installed apps are passed to launch,
     * others to install.
     */
    public interface PluginClickInterface {
        void onInstallRequested(String packageName);

        void onLaunchRequested(String packageName);
    }

    /**
     * The other two constructors chain here, so views are inflated and wired once per panel
     * whichever constructor is used.
     */
    public SearchPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SearchPanel(Context context) {
        this(context, null);
    }

    public SearchPanel(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style attribute as the default style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Must be set before app items are clicked; it is read at click time, so it can also be
     * replaced later.
     */
    public void setPluginClickInterface(PluginClickInterface listener) {
        pluginClickListener = listener;
    }

    /**
     * Order matters: the block list is loaded before any list can be built, and the repository
     * callback is attached right after the repository is created so appsReady can flip. The grid,
     * the hotword views and the result list all come from the apps layout, which is inflated into
     * the default grid container.
     */
    private void initViews() {
        setBackgroundColor(getResources().getColor(com.qihoo360.newssdk.R.color.common_transparent));
        //加载布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_panel, this, true);
        searchTextView = findViewById(R.id.search_text_view);
        searchTextView.setOnClickListener(this);
        searchEditContainer = findViewById(R.id.search_text_edit_container);
        cancelTextView = findViewById(R.id.cancel_text);
        cancelTextView.setOnClickListener(this);
        loadBlackList();
        searchEditText = findViewById(R.id.search_text_edit);
        searchEditText.setOnSearchEditListener(this);
        // Until this runs, opening search leaves the grid without an adapter; the first opening
        // after it builds the grid.
        appRepository = new AppRepository();
        appRepository.setAppListListener(new AppRepository.AppListListener() {
            @Override
            public void onAppsLoaded() {
                appsReady = true;
            }
        });
        defaultAppGridContainer = findViewById(R.id.default_app_grid_container);
        // Attached to the default container, so the grid, the hotword section and the result list
        // are found through appsBanView rather than the panel.
        View appsBanView = LayoutInflater.from(getContext()).inflate(R.layout.layout_apps_ban, defaultAppGridContainer, true);
        appsGrid = appsBanView.findViewById(R.id.apps_grid);
        appsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 开始触摸滚动时隐藏键盘
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Only a finger-driven scroll hides the keyboard; fling and idle states leave
                    // it alone.
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) SearchPanel.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        hotwordsView = appsBanView.findViewById(R.id.hotwords);
        hotwordsGrid = appsBanView.findViewById(R.id.hotwords_grid);

        //初始化结果列表
        searchResultContainer = findViewById(R.id.search_result_container);
        // Looked up in the apps layout; onSearchTextChanged repeats the lookup on the whole panel
        // only if this returned null.
        resultList = appsBanView.findViewById(R.id.result_list);
        hotwordProvider = new HotwordProvider();
        // Requests hotwords at once so the bar's hint can show the first hotword before search is
        // ever opened.
        loadHotwords();
    }

    /**
     * Only the search bar and the cancel text use this listener; each logs its own stats event
     * before switching state.
     */
    @Override
    public void onClick(View view) {
        if (view == searchTextView) {
            StatsReporter.logEvent("search_bar_click");
            setSearchActive(true);
        } else if (view == cancelTextView) {
            StatsReporter.logEvent("search_bar_cancel_click");
            setSearchActive(false);
        }
    }

    /**
     * Lets the host close search with the same effect as cancel, but without logging a stats
     * event.
     */
    public void hideSearch() {
        setSearchActive(false);
    }

    /**
     * Releases the repository; it is created only in initViews, so a reattached panel keeps the
     * closed instance.
     */
    @Override
    protected void onDetachedFromWindow() {
        appRepository.close();
        super.onDetachedFromWindow();
    }

    /**
     * 切换搜索状态（主页 or 输入中）
     *
     * @param active 是否激活（true-搜索 false-退出）
     */
    private void setSearchActive(boolean active) {
        //一.搜索条处理
        searchTextView.setVisibility(active ? GONE : VISIBLE);//主页面的搜索框 ：
        searchEditContainer.setVisibility(active ? VISIBLE : GONE);//edittext可见
        // Both branches need the manager, so it is fetched before the branch.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Activating focuses the field and opens the keyboard before the lists are filled.
        if (active) {
            // 1-搜索界面 hint 颜色
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            searchEditText.setHintTextColor(getResources().getColor(R.color.white_alpha_70));
            //开启搜索输入法
            inputMethodManager.showSoftInput(searchEditText, 0);
            //软件列表.常用app
            defaultAppGridContainer.setVisibility(VISIBLE);
            //1.首次填充软件列表
            if (appGridAdapter == null && appsReady) {
                // Built only on the first opening after appsReady, then reused as is by later
                // openings. Block-listed packages are dropped, so 10 apps with 2 listed give 8
                // tiles.
                appGridAdapter = new AppGridAdapter(getContext());
                ArrayList<SearchItem> items = new ArrayList<>();
                List<AppInfo> installedApps = appRepository.getApps();
                for (AppInfo installedApp : installedApps) {
                    if (blackList != null && blackList.contains(installedApp.packageName)) {
                        continue;
                    }
                    SearchItem item = new SearchItem();
                    item.appInfo = installedApp;
                    item.type = SearchItem.TYPE_APP;
                    items.add(item);
                }

                // Any ad tile goes after every app tile.
                if (isAdEnabled()) {
                    SearchItem adItem = new SearchItem();
                    adItem.type = SearchItem.TYPE_AD;
                    items.add(adItem);
                }
                appGridAdapter.setItems(items);//更新数据
                appsGrid.setAdapter(appGridAdapter);
            }
            //2.热点搜索
            if (hotwordAdapter == null) {
                // The hotword adapter is made on first activation whether or not apps are ready,
                // so the hotword callback can fill it from then on.
                hotwordAdapter = new HotwordAdapter(getContext());
                hotwordsGrid.setAdapter(hotwordAdapter);
            }
            // Shows only hotwords already cached; with none, the section is hidden and stays
            // hidden until a later opening finds some.
            if (hotwordProvider != null && hotwordProvider.getHotwords() != null && hotwordProvider.getHotwords().size() > 0) {
                hotwordsView.setVisibility(VISIBLE);
                hotwordAdapter.setHotwords(hotwordProvider.getHotwords());
                hotwordAdapter.notifyDataSetChanged();
            } else {
                hotwordsView.setVisibility(GONE);
            }
            // Refreshes hotwords on each activation; its callback updates the hints and this
            // adapter but never the section's visibility.
            loadHotwords();
        } else {
            // Deactivating clears the text, restores the white hint, hides the keyboard and both
            // containers, and scrolls every list back to the top so the next opening starts from
            // the first item.
            searchEditText.setText("");
            searchEditText.clearFocus();
            searchEditText.setHintTextColor(getResources().getColor(R.color.white));
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            defaultAppGridContainer.setVisibility(GONE);
            searchResultContainer.setVisibility(GONE);
            appsGrid.smoothScrollToPosition(0);
            hotwordsGrid.smoothScrollToPosition(0);
            // May be null only if the apps layout had no result list.
            if (resultList != null) {
                resultList.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Asks the provider for hotwords; on the main thread the first title becomes the hint of both
     * the bar and the field, and the hotword adapter is refilled if it exists. With an empty list
     * nothing changes.
     */
    private void loadHotwords() {
        if (hotwordProvider != null) {
            hotwordProvider.requestHotwords(new HotwordProvider.HotwordListener() {
                @Override
                public void onHotwordsLoaded(boolean needUpdate) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // View updates are handed to MainThread instead of running
                            // inside the listener directly.
                            if (hotwordProvider.getHotwords().size() > 0) {
                                searchTextView.setHint(hotwordProvider.getHotwords().get(0).title);
                                searchEditText.setHint(hotwordProvider.getHotwords().get(0).title);

                                if (hotwordAdapter != null) {
                                    hotwordAdapter.setHotwords(hotwordProvider.getHotwords());
                                    hotwordAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The keyboard search action runs the same web search as the web row.
     */
    @Override
    public void onSearchAction() {
        //搜索动作 - 网页搜索
        searchWeb();
    }

    /**
     * Non-empty text swaps the app grid for the result container; empty text swaps back.
     */
    @Override
    public void onSearchTextChanged() {//文字发生改变
        if (searchEditText.length() > 0) {
            searchResultContainer.setVisibility(VISIBLE);//搜索条下的 框
            defaultAppGridContainer.setVisibility(GONE);
            // Typing before apps are ready shows an empty result container; the first change after
            // loading creates the adapter and fills it.
            if (resultListAdapter == null && appsReady) {
                resultListAdapter = new ResultListAdapter(getContext());
                // Falls back to a lookup on the whole panel when the apps layout had no result
                // list.
                if (resultList == null) {
                    resultList = findViewById(R.id.result_list);
                }
                resultList.setAdapter(resultListAdapter);
            }
            // The list is rebuilt from the full app list on every text change, so deleting
            // characters widens the results again. Before the apps have loaded there is no list yet.
            if (resultListAdapter != null) {
                filterResults(searchEditText.getText().toString());
            }
        } else {
            searchResultContainer.setVisibility(GONE);
            defaultAppGridContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the file only while the static set is null, so a successful read is shared by later
     * panels. If readLines throws, blackList stays null, nothing is blocked, and the next panel
     * built tries again.
     */
    private void loadBlackList() {//屏蔽列表
        try {
            if (blackList == null) {
                try {
                    List<String> packageNames = DataFileReader.readLines("black_list.dat");
                    blackList = new HashSet<>();
                    for (int i = 0; i < packageNames.size(); i++) {
                        blackList.add(packageNames.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows in a fixed order: matching apps, then an ad row if ads are on and one has
     * loaded, then the store row and the web row. Matching is a case-insensitive substring test on
     * searchKey, so keyword "Ma" matches searchKey "camera". With no matches the list still holds
     * the store and web rows.
     */
    private void filterResults(String keyword) {
        ArrayList<SearchItem> items = new ArrayList<>();
        List<AppInfo> installedApps = appRepository.getApps();
        for (AppInfo installedApp : installedApps) {
            if (blackList != null && blackList.contains(installedApp.packageName)) {
                continue;
            }
            if (installedApp.searchKey.toLowerCase().contains(keyword.toLowerCase())) {
                SearchItem item = new SearchItem();
                item.appInfo = installedApp;
                item.type = SearchItem.TYPE_APP;
                items.add(item);
            }
        }

        // Kept apart from the matches so the fixed rows can be appended after them.
        ArrayList<SearchItem> rows = new ArrayList<>();
        rows.addAll(items);

        if (isAdEnabled()) {
            // The first pass only requests the ad; its callback marks it loaded and reruns this
            // method for the current text, which then appends the ad row.
            if (!adLoaded) {
                if (adContainer == null) {
                    adContainer = new SearchAppRowView(getContext());
                }
                AdLoader.loadIconAd(getContext(), adContainer, new AdStatusCallback() {
                    @Override
                    public void onAdAdded(boolean useSdk) {
                        adLoaded = true;
                        if (searchEditText.length() > 0) {
                            filterResults(searchEditText.getText().toString());
                        }
                    }

                    @Override
                    public void onAdNoneOrError() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
            } else {
                SearchItem adItem = new SearchItem();
                adItem.type = SearchItem.TYPE_AD;
                rows.add(adItem);
            }
        }

        SearchItem storeItem = new SearchItem();
        storeItem.type = SearchItem.TYPE_SEARCH_STORE;
        rows.add(storeItem);

        SearchItem webItem = new SearchItem();
        webItem.type = SearchItem.TYPE_SEARCH_WEB;
        rows.add(webItem);

        // Contents are replaced wholesale; the adapter keeps its own list, so later changes to
        // rows do not affect it.
        resultListAdapter.setItems(rows);
        resultListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills container through the ad loader, shows it when an ad arrives and hides it on error or
     * close, logging a stats event for the request and each outcome; debug logs appear only when
     * Env.debugEnabled is set.
     */
    private void loadAd(final ViewGroup container) {
        StatsReporter.logEvent("search_ad_request");

        AdLoader.loadIconAd(getContext(), container, new AdStatusCallback() {
            @Override
            public void onAdAdded(boolean useSdk) {
                if (Env.debugEnabled) {
                    Log.d("SearchPanel", "loadSuccess = " + useSdk);
                }
                StatsReporter.logEvent("search_ad_show");
                container.setVisibility(VISIBLE);
            }

            @Override
            public void onAdNoneOrError() {
                StatsReporter.logEvent("search_ad_request_err");
                if (Env.debugEnabled) {
                    Log.d("SearchPanel", "onDataLoadFailed:request gdt icon failed");
                }
                container.setVisibility(GONE);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                StatsReporter.logEvent("search_ad_request_removed");
                if (Env.debugEnabled) {
                    Log.d("SearchPanel", "onDataLoadFailed: gdt icon removed");
                }
                container.setVisibility(GONE);
            }
        });
    }

    /**
     * Single switch checked before any ad item is added or ad load started, in both list builders
     * and both bind methods.
     */
    private boolean isAdEnabled() {
        return false;
    }

    /**
     * Adapter for the result list: each row is a SearchAppRowView whose holder is kept in the view
     * tag, and the adapter itself is the click listener for every row.
     */
    private class ResultListAdapter extends BaseAdapter implements OnClickListener {
        private Context context;
        private ArrayList<SearchItem> items;

        ResultListAdapter(Context context) {
            super();
            this.items = new ArrayList<>();
            this.context = context;
        }

        /**
         * Replaces the contents; callers must call notifyDataSetChanged afterwards, as
         * filterResults does.
         */
        private void setItems(List<SearchItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change whenever the list is rebuilt.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SearchItem item = (SearchItem) getItem(i);
            ResultViewHolder viewHolder;
            // A new row is built only when there is none to recycle; a recycled row keeps its
            // holder in its tag and is rebound to the new item.
            if (view == null) {
                SearchAppRowView rowView = new SearchAppRowView(context);
                view = rowView;
                viewHolder = new ResultViewHolder();
                viewHolder.icon = rowView.appIcon;
                viewHolder.superscript = rowView.superscript;
                viewHolder.name = rowView.appName;
                viewHolder.adLogo = rowView.adLogo;
                viewHolder.root = rowView.rootLayout;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) view.getTag();
            }
            // Set on every bind so onClick can read the current item back from the tag.
            view.setOnClickListener(this);
            viewHolder.item = item;
            viewHolder.bind();
            return view;
        }

        /**
         * Dispatches on the row type: app rows go to the plugin listener as launch or install,
         * search rows start a web or store search, ad rows forward the click to the icon view.
         */
        @Override
        public void onClick(View view) {
            ResultViewHolder holder = (ResultViewHolder) view.getTag();
            if (holder.item.type == SearchItem.TYPE_APP) {
                String pkgName = holder.item.appInfo.packageName;
                if (holder.item.appInfo.installed) {
                    if (pluginClickListener != null) {
                        StatsReporter.logEvent("search_list_avatar_lunch_click");
                        pluginClickListener.onLaunchRequested(pkgName);
                    }
                } else {
                    if (pluginClickListener != null) {
                        StatsReporter.logEvent("search_list_avatar_install_click");
                        pluginClickListener.onInstallRequested(pkgName);
                    }
                }
            } else if (holder.item.type == SearchItem.TYPE_SEARCH_WEB) {
                searchWeb();
            } else if (holder.item.type == SearchItem.TYPE_SEARCH_STORE) {
                searchStore();
            } else if (holder.item.type == SearchItem.TYPE_AD) {
                StatsReporter.logEvent("search_list_ad_click");
                holder.icon.performClick();
            }
            // Must stay last: the search rows read the typed text before this clears it.
            setSearchActive(false);
        }

        private class ResultViewHolder {
            SearchItem item;
            ViewGroup root;
            ImageView icon;
            ImageView superscript;
            TextView name;
            ImageView adLogo;

            /**
             * Each type sets the views it uses, because rows are recycled across types; a row
             * reused from an installed app has its badge hidden when bound to the web row.
             */
            void bind() {
                if (item != null) {
                    if (item.type == SearchItem.TYPE_APP) {
                        root.setVisibility(View.VISIBLE);
                        name.setText(item.appInfo.name);
                        adLogo.setVisibility(GONE);
                        if (item.appInfo.installed) {
                            // Built once from the badge resource with a 6 dp offset, 12 px at
                            // density 2.0, then shared by every row and tile.
                            if (superscriptDrawable == null) {
                                superscriptDrawable = new SuperscriptDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.main_grid_item_pkg_icon_superscript));
                                superscriptDrawable.setOffset(DensityUtils.dpToPx(getContext(), 6.0F));
                            }
                            if (superscriptDrawable != null) {
                                superscript.setImageDrawable(superscriptDrawable);
                            }
                            superscript.setVisibility(View.VISIBLE);
                        } else {
                            superscript.setVisibility(View.GONE);
                        }
                        // Cleared first so a recycled row does not show the previous app's icon
                        // while the new one loads.
                        icon.setImageDrawable(null);
                        // The loader may return the icon at once or deliver it later through the
                        // callback; the callback applies it only if the holder still shows that
                        // package, so a row rebound in the meantime keeps its own icon.
                        Drawable appIcon = IconLoader.getInstance().loadIcon(item.appInfo.packageName, new IconLoader.IconCallback() {
                            @Override
                            public void onIconLoaded(String pkgName, Drawable iconDrawable) {
                                if (item.appInfo != null && item.appInfo.packageName != null
                                        && item.appInfo.packageName.equals(pkgName)) {
                                    icon.setImageDrawable(iconDrawable);
                                }
                            }

                            @Override
                            public void onIconLoadFailed(String pkgName) {
                                //do nothing
                            }
                        });
                        if (appIcon != null) {
                            icon.setImageDrawable(appIcon);
                        }
                        icon.setVisibility(View.VISIBLE);
                    } else if (item.type == SearchItem.TYPE_SEARCH_STORE) {
                        root.setVisibility(View.VISIBLE);
                        name.setText(getResources().getString(R.string.search_store));
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_app_center));
                        superscript.setVisibility(View.GONE);
                        adLogo.setVisibility(View.GONE);
                    } else if (item.type == SearchItem.TYPE_SEARCH_WEB) {
                        root.setVisibility(View.VISIBLE);
                        name.setText(getResources().getString(R.string.search_web));
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_browser));
                        superscript.setVisibility(View.GONE);
                        adLogo.setVisibility(View.GONE);
                    } else if (item.type == SearchItem.TYPE_AD && isAdEnabled()) {
                        adLogo.setVisibility(View.VISIBLE);
                        superscript.setVisibility(View.GONE);
                        loadAd(root);
                    }
                }
            }
        }
    }

    /**
     * Adapter for the app grid, built like the result adapter but with SearchAppItemView tiles and
     * only app and ad items.
     */
    private class AppGridAdapter extends BaseAdapter implements OnClickListener {
        private Context context;
        private ArrayList<SearchItem> items;

        AppGridAdapter(Context context) {
            super();
            this.items = new ArrayList<>();
            this.context = context;
        }

        private void setItems(List<SearchItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AppGridViewHolder viewHolder;

            if (view == null) {
                SearchAppItemView itemView = new SearchAppItemView(context);
                view = itemView;
                viewHolder = new AppGridViewHolder();
                viewHolder.root = itemView.rootLayout;
                viewHolder.icon = itemView.appIcon;
                viewHolder.superscript = itemView.superscript;
                viewHolder.adLogo = itemView.adLogo;
                viewHolder.name = itemView.appName;
                view.setTag(viewHolder);
            } else {
                viewHolder = (AppGridViewHolder) view.getTag();
            }
            SearchItem item = (SearchItem) getItem(i);
            view.setOnClickListener(this);
            viewHolder.item = item;
            viewHolder.bind();
            return view;
        }

        /**
         * Installed apps are launched and other apps installed; any other type is treated as an ad
         * tile and the click goes to its icon. Search closes afterwards in every case.
         */
        @Override
        public void onClick(View view) {
            AppGridViewHolder holder = ((AppGridViewHolder) view.getTag());
            SearchItem item = holder.item;
            if (item.type == SearchItem.TYPE_APP && item.appInfo.installed) {
                if (pluginClickListener != null) {
                    StatsReporter.logEvent("search_grid_avatar_lunch_click");
                    String pkgName = holder.item.appInfo.packageName;
                    pluginClickListener.onLaunchRequested(pkgName);
                }
            } else if (item.type == SearchItem.TYPE_APP) {
                if (pluginClickListener != null) {
                    StatsReporter.logEvent("search_grid_avatar_install_click");
                    String pkgName = holder.item.appInfo.packageName;
                    pluginClickListener.onInstallRequested(pkgName);
                }
            } else {
                StatsReporter.logEvent("search_grid_ad_click");
                // Triggers the icon view's own click listener, if any.
                holder.icon.performClick();
            }
            setSearchActive(false);//关闭搜索界面
        }

        private class AppGridViewHolder {
            ViewGroup root;
            ImageView icon;
            ImageView superscript;
            TextView name;
            ImageView adLogo;
            SearchItem item;

            void bind() {//排版
                if (item != null) {
                    if (item.type == SearchItem.TYPE_APP) {
                        name.setText(item.appInfo.name);
                        if (item.appInfo.installed) {
                            if (superscriptDrawable == null) {
                                superscriptDrawable =
                                        new SuperscriptDrawable(BitmapFactory.decodeResource(
                                                getResources(), R.drawable.main_grid_item_pkg_icon_superscript));
                                superscriptDrawable.setOffset(DensityUtils.dpToPx(getContext(), 6.0F));
                            }
                            if (superscriptDrawable != null) {
                                superscript.setImageDrawable(superscriptDrawable);
                            }
                            superscript.setVisibility(View.VISIBLE);
                        } else {
                            superscript.setVisibility(View.GONE);
                        }
                        adLogo.setVisibility(GONE);

                        icon.setImageDrawable(null);
                        Drawable appIcon = IconLoader.getInstance().loadIcon(item.appInfo.packageName, new IconLoader.IconCallback() {
                            @Override
                            public void onIconLoaded(String pkgName, Drawable iconDrawable) {
                                if (item.appInfo != null && item.appInfo.packageName != null
                                        && item.appInfo.packageName.equals(pkgName)) {
                                    icon.setImageDrawable(iconDrawable);
                                }
                            }

                            @Override
                            public void onIconLoadFailed(String pkgName) {
                                //do nothing
                            }
                        });
                        if (appIcon != null) {
                            icon.setImageDrawable(appIcon);   //设置图片
                        }
                    } else if (item.type == SearchItem.TYPE_AD && isAdEnabled()) {
                        superscript.setVisibility(GONE);
                        adLogo.setVisibility(VISIBLE);
                        root.setVisibility(GONE);
                        loadAd(root);
                    }
                }
            }
        }
    }

    /**
     * Adapter for hotword chips: each chip is a single-line TextView cut with an ellipsis at the
     * end, and a click opens its keyword in the in-app browser and closes search.
     */
    private class HotwordAdapter extends BaseAdapter implements OnClickListener {
        private Context context;
        private ArrayList<Hotword> hotwords;

        HotwordAdapter(Context context) {
            super();
            this.hotwords = new ArrayList<>();
            this.context = context;
        }

        /**
         * Copies the provider's list into its own; callers notify afterwards.
         */
        private void setHotwords(List<Hotword> hotwords) {
            this.hotwords.clear();
            this.hotwords.addAll(hotwords);
        }

        @Override
        public int getCount() {
            return hotwords.size();
        }

        @Override
        public Object getItem(int i) {
            return hotwords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HotwordViewHolder viewHolder;

            // Chips are built in code and styled once; recycled chips only get new text.
            if (view == null) {
                TextView label = new TextView(context);
                view = label;
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_hotword_bg));
                label.setTextColor(getResources().getColor(R.color.white));

                viewHolder = new HotwordViewHolder();
                viewHolder.label = label;
                view.setTag(viewHolder);
            } else {
                viewHolder = (HotwordViewHolder) view.getTag();
            }
            Hotword hotword = hotwords.get(i);
            view.setOnClickListener(this);

            viewHolder.hotword = hotword;
            viewHolder.bind();
            return view;
        }

        @Override
        public void onClick(View view) {
            // If the chip has no hotword, the click only closes search.
            Hotword hotword = ((HotwordViewHolder) view.getTag()).hotword;
            if (hotword != null) {
                openHotword(hotword.keyword);
            }
            setSearchActive(false);
        }

        private class HotwordViewHolder {
            Hotword hotword;
            TextView label;

            void bind() {
                label.setText(hotword.title);
            }
        }
    }

    /**
     * One row or tile: appInfo is set only for TYPE_APP, and the type picks the binding and the
     * click action in each adapter.
     */
    private class SearchItem {
        static final int TYPE_APP = 1;
        static final int TYPE_AD = 2;
        static final int TYPE_SEARCH_STORE = 3;  //应用市场
        static final int TYPE_SEARCH_WEB = 4;  //网络

        AppInfo appInfo;
        private int type;
    }

    /**
     * 网页搜索
     */
    private void searchWeb() {
        try {
            // Typed text opens the in-app browser on a web search URL with the keyword encoded;
            // any exception here is caught and printed.
            String keyword = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                StatsReporter.logEvent("search_web_action", searchEditText.getText().toString());
                Intent intent = new Intent(DockerApplication.getAppContext(), BrowserActivity.class);
                intent.putExtra("title_name", DockerApplication.getAppContext().getString(R.string.hot_search));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://search.example/search/index/?kw=" + Uri.encode(keyword)));
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DockerApplication.getAppContext().startActivity(intent);
            } else {
                // Empty text falls back to the hint, which loadHotwords sets to the first hotword
                // title.
                openHotword(searchEditText.getHint().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a market search for the typed text; empty text does nothing, and a failure to start
     * the activity, such as no app handling the market URI, is caught and printed.
     */
    private void searchStore() {//跳转到软件商店，
        try {
            String keyword = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                StatsReporter.logEvent("search_store_action", searchEditText.getText().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=" + Uri.encode(keyword)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DockerApplication.getAppContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开热词 - 内置浏览器
     *
     * @param title 热词
     */
    private void openHotword(String title) {
        // Empty titles are ignored; otherwise the provider builds the search URL from the title
        // and the in-app browser opens it.
        if (!TextUtils.isEmpty(title)) {
            StatsReporter.logEvent("hot_word_click", title);
            Intent intent = new Intent(DockerApplication.getAppContext(), BrowserActivity.class);
            intent.putExtra("title_name", DockerApplication.getAppContext().getString(R.string.hot_search));
            intent.setAction(Intent.ACTION_VIEW);
            // Unlike searchWeb, this call has no catch around it, so a failure here reaches the
            // caller.
            intent.setData(Uri.parse(hotwordProvider.getSearchUrl(title)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DockerApplication.getAppContext().startActivity(intent);
        }
    }
}
