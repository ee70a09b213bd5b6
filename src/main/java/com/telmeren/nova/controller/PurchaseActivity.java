/*
 * Shows the signed-in user's purchases in two tabs: an expandable list of purchases with their
 * components, and a flat list of components. Both lists are loaded from DataBaseModel in onResume,
 * keyed by the user id and platform name from LoginActivity.isLogin. Tapping a row flips its
 * selected flag and writes it back. A long press on a group deletes that purchase after a
 * confirmation dialog and reloads the component list. The database is opened in onResume and
 * destroyed in onPause, so every query runs between the two.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.telmeren.nova.R;
import com.telmeren.nova.adapter.PurchaseCategoryAdapter;
import com.telmeren.nova.adapter.PurchaseComponentAdapter;
import com.telmeren.nova.data.Component;
import com.telmeren.nova.data.Purchase;
import com.telmeren.nova.lib.ToastUtil;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.model.DataBaseModel;
import com.telmeren.nova.view.TabView;
import com.telmeren.nova.view.TitleView;

import java.util.List;

public class PurchaseActivity extends Activity implements TabView.OnTabChangeListener {
    private ExpandableListView mCategoryListView;
    private ListView mComponentListView;
    private PurchaseCategoryAdapter mPurchaseCategoryAdapter;
    private PurchaseComponentAdapter mPurchaseComponentAdapter;
    
    private TitleView mTitleView;
    private TabView mTabView;
    /**
     * 0 means the category tab; any other index means the component tab.
     */
    private int mCurIndex = 0;
    
    /**
     * Click positions index straight into these lists, so they must be the same data the adapters
     * show.
     */
    private List<Purchase> mPurchaseList;
    private List<Component> mComponentList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_purchase);
        
        mTitleView = (TitleView)findViewById(R.id.purchase_title_view);
        mTitleView.setTitleText(R.string.purchase_title);
        mTitleView.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        
        mTabView = (TabView)findViewById(R.id.purchase_tab_view);
        mTabView.setLeftTabText(R.string.purchase_tab_left);
        mTabView.setRightTabText(R.string.purchase_tab_right);
        mTabView.setOnTabChangeListener(this);
        
        mCategoryListView = (ExpandableListView)findViewById(R.id.purchase_category_list);
        mComponentListView = (ListView)findViewById(R.id.purchase_component_list);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Umeng.init(this);
        // Must be open before any query below; onPause destroys it again.
        DataBaseModel.instance().init(getApplicationContext());
        
        final Platform platform = LoginActivity.isLogin(this);
        // Without a login only a toast appears; neither adapter is created and both lists stay
        // empty.
        if (null == platform) {
            Toast.makeText(this, R.string.login_tips, Toast.LENGTH_LONG).show();
        }
        else {
            //初始化分类列表
            mPurchaseList = DataBaseModel.instance().getPurchaseListByCategory(platform.getDb().getUserId(), platform.getName());
            mPurchaseCategoryAdapter = new PurchaseCategoryAdapter(mPurchaseList);
            mCategoryListView.setAdapter(mPurchaseCategoryAdapter);
            mCategoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                        int groupPosition, int childPosition, long id) {
                    // Group and child positions map directly to a purchase in mPurchaseList and to
                    // a component in that purchase's list.
                    Purchase purchase = mPurchaseList.get(groupPosition);
                    Component component = purchase.getComponentList().get(childPosition);
                    component.setSelected(!component.isSelected());
                    
                    // The flipped flag is stored by purchase time and component name; returning
                    // true marks the click as handled.
                    DataBaseModel.instance().updateCategoryPurchaseStatus(purchase.getTime(), component.getName(),
                            component.isSelected(), platform.getDb().getUserId(), platform.getName());
                    mPurchaseCategoryAdapter.notifyDataSetChanged();
                    return true;
                }
            });
            mCategoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // An untagged row is left unhandled by returning false; a tagged row carries
                    // its group position as an Integer.
                    if (null == view.getTag()) {
                        return false;
                    }
                    
                    final int groupPosition = (Integer)view.getTag();
                    
                    ToastUtil.makeDeleteDialog(PurchaseActivity.this, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the purchase by name, removes it from the in-memory list at
                            // the same position, then reloads the component tab's list from the
                            // database so it reflects the deletion.
                            Purchase purchase = mPurchaseList.get(groupPosition);
                            
                            Platform platform = LoginActivity.isLogin(PurchaseActivity.this);
                            DataBaseModel.instance().deletePurchase(purchase.getName(), platform.getDb().getUserId(), 
                                    platform.getDb().getPlatformNname());
                            mPurchaseList.remove(groupPosition);
                            mPurchaseCategoryAdapter.notifyDataSetChanged();
                            
                            mComponentList = DataBaseModel.instance().getPurchaseListByComponent(platform.getDb().getUserId()
                                    , platform.getName());
                            mPurchaseComponentAdapter.setData(mComponentList);
                            mPurchaseComponentAdapter.notifyDataSetChanged();
                        }
                    });
                    return true;
                }
            });
            
            // Opens the first group by default, skipped when there are no purchases, since
            // expandGroup(0) needs a group.
            if (mPurchaseList.size() > 0) {
                mCategoryListView.expandGroup(0);
            }
            
            //初始化零件列表
            mComponentList = DataBaseModel.instance().getPurchaseListByComponent(platform.getDb().getUserId(), platform.getName());
            mPurchaseComponentAdapter = new PurchaseComponentAdapter(mComponentList);
            mComponentListView.setAdapter(mPurchaseComponentAdapter);
            mComponentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Component rows are stored by component name alone, without a purchase time.
                    Component component = mComponentList.get(position);
                    component.setSelected(!component.isSelected());

                    DataBaseModel.instance().updateComponentPurchaseStatus(component.getName(), component.isSelected(), 
                            platform.getDb().getUserId(), platform.getName());
                    mPurchaseComponentAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        Umeng.destroy(this);
        // Closes the database opened in onResume.
        DataBaseModel.instance().destroy();
    }

    /**
     * Without a login a dialog is shown and the tab index stays unchanged. Otherwise the chosen
     * list is shown, the other hidden, and its data requeried; an empty result leaves the adapter
     * on its previous data.
     */
    @Override
    public void onTabChanged(int index) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
            return;
        }
        
        mCurIndex = index;
        if (0 == mCurIndex) {
            mComponentListView.setVisibility(View.GONE);
            mCategoryListView.setVisibility(View.VISIBLE);
            mPurchaseList = DataBaseModel.instance().getPurchaseListByCategory(platform.getDb().getUserId()
                    , platform.getName());
            if (mPurchaseList.size() > 0) {
                mPurchaseCategoryAdapter.setData(mPurchaseList);
                mPurchaseCategoryAdapter.notifyDataSetChanged();
            }
        }
        else {
            mComponentListView.setVisibility(View.VISIBLE);
            mCategoryListView.setVisibility(View.GONE);
            mComponentList = DataBaseModel.instance().getPurchaseListByComponent(platform.getDb().getUserId()
                    , platform.getName());
            if (mComponentList.size() > 0) {
                mPurchaseComponentAdapter.setData(mComponentList);
                mPurchaseComponentAdapter.notifyDataSetChanged();
            }
        }
    }

}
