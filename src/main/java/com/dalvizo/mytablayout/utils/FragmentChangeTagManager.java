/*
 * Switches which fragment fills one container by detaching the shown fragment and adding or
 * attaching the requested one. Entries are stored in a tag-keyed map and also appended to an array
 * that gives them positions. Showing by tag, by position or by entry all ends in
 * show(OperationInfo). Each entry creates its fragment on its first show and keeps it for later
 * attach calls. The manager remembers the shown entry, so showing that entry again does nothing.
 */
package com.dalvizo.mytablayout.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

/**
 * desc   : 底部导航栏对应fragment数据处理
 */
public class FragmentChangeTagManager {

    private FragmentManager mFragmentManager;
    private int mFrameRes;
    /**
     * A second entry with a reused tag replaces the first here, but both stay in the array.
     */
    private HashMap<String,OperationInfo> mFragmentItems = new HashMap<>();
    private OperationInfo mShowingInfo;
    /**
     * Position order for show(int); duplicates are detected by identity, not by tag.
     */
    private OperationInfo[] operationInfos;


    public FragmentChangeTagManager(FragmentManager fragmentManager, int frameRes){
        mFragmentManager = fragmentManager;
        mFrameRes = frameRes;
    }

    public FragmentChangeTagManager(FragmentManager fragmentManager, int frameRes, OperationInfo ...infos){
        mFragmentManager = fragmentManager;
        mFrameRes = frameRes;
        // The array is set before addFragmentItem runs, so appendInfo finds each entry already
        // present and appends nothing twice.
        operationInfos = infos;
        addFragmentItem(infos);
    }

    public void addFragmentItem(OperationInfo info){
        mFragmentItems.put(info.getTag(), info);
        appendInfo(info);
    }

    private void appendInfo(OperationInfo info){
        if (operationInfos == null) {
            operationInfos = new OperationInfo[]{info};
            return;
        }
        for (OperationInfo o : operationInfos) {
            if (o == info) {
                return;
            }
        }
        operationInfos = Arrays.copyOf(operationInfos, operationInfos.length + 1);
        operationInfos[operationInfos.length - 1] = info;
    }

    public void addFragmentItem(OperationInfo... infos){
        if(infos != null){
            for (OperationInfo info:infos) {
                Log.i("Tab", "info is " + info.getTag());
                mFragmentItems.put(info.getTag(),info);
                appendInfo(info);
            }
        }
    }

    public void show(String tag){
        show(mFragmentItems.get(tag));
    }

    public void show(int position){
        // Positions at or past the array length are ignored. The slot's tag is looked up in the
        // map, so a reused tag shows the newest entry.
        if(position < operationInfos.length){
            show(mFragmentItems.get(operationInfos[position].getTag()));
        }
    }

    public void show(OperationInfo info){

        FragmentTransaction trans = mFragmentManager.beginTransaction()
                .disallowAddToBackStack();
        // Showing the entry already shown leaves the transaction empty, so nothing is committed.
        if (mShowingInfo != info) {
            if(mShowingInfo != null && mShowingInfo.fragment != null){
                // Detach keeps the fragment instance in the manager and tears down its view; a
                // later attach rebuilds the view.
                trans.detach(mShowingInfo.fragment);
            }
            mShowingInfo = info;
            // A null entry, such as an unknown tag, detaches the current fragment and leaves the
            // container empty.
            if (null != mShowingInfo) {
                if (mShowingInfo.fragment == null) {
                    // The fragment is built from the class name and args, then cached on the entry
                    // for later attach calls.
                    mShowingInfo.fragment = Fragment.instantiate(
                            mShowingInfo.context,
                            mShowingInfo.cls.getName(),mShowingInfo.args);
                    trans.add(mFrameRes, mShowingInfo.fragment, mShowingInfo.tag);
                }else{
                    trans.attach(mShowingInfo.fragment);
                }
            }
        }
        if (!trans.isEmpty()){
            // Commits even after state is saved; such a change can be lost when state is restored.
            trans.commitAllowingStateLoss();
        }

    }


    /**
     * 具体加载进布局的fragment属性
     */
    public static class OperationInfo{
        protected Fragment fragment;
        protected Context context;
        protected String tag;
        protected Class<?> cls;
        protected Bundle args;

        public OperationInfo(Context context, String tag, Class<?> cls) {
            this(context, tag, cls, null);
        }

        public OperationInfo(Context context, String tag, Class<?> cls,
                             Bundle args) {
            this.context = context;
            this.tag = tag;
            this.cls = cls;
            this.args = args;
        }

        public String getTag() {
            return tag;
        }
    }
}
