/*
 * Paging dialog of doorbells waiting to be bound, shown in a gallery with one dot per page.
 * showDialog receives the list, attaches an adapter over it and builds the dots, with the first
 * dot selected. Scrolling the gallery moves the selected dot to match. Each page proposes a
 * default name, keeps the user's edits in a position-keyed map so they survive view recycling, and
 * reports the bind or exit choice through BindSmartCallBack.
 */
package vstc.AVUSA.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elle.home.database.OneDev;

import java.util.ArrayList;
import java.util.HashMap;

import vstc.AVUSA.able.BindSmartCallBack;
import vstc.AVUSA.bean.BindSmartBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.DelEditText;
import vstc.AVUSA.utilss.LogTools;

/**
 * 绑定门铃Dialog
 */
public class BindSmartDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    private static final String TAG="BindSmartDialog";
    private Context mContext;
    private LinearLayout idbs_index_container;
    private MyGallery dbs_gallery;//绑定选择门铃列表
    private ArrayList<BindSmartBean> doorBellLists;
    private ViewHolder holder;
    private BindSmartAdapter bindSmartAdapter;
    private BindSmartCallBack bindSmartCallBack;//被调用的返回结果
    private HashMap<Integer,String> hashMap=new HashMap<>();//保存门铃名称的hashmap集合
    public BindSmartDialog(Context context) {

        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_bind_smart);
        this.mContext=context;
        // Outside touches do not close the dialog, so it is left through a page's exit button or
        // by the caller.
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListener();


    }


    private void initViews() {
        dbs_gallery = (MyGallery) findViewById(R.id.dbs_gallery);
        idbs_index_container= (LinearLayout) findViewById(R.id.idbs_index_container);
    }

    private void initValues() {


    }
    private void initListener() {
        dbs_gallery.setOnItemSelectedListener(this);
    }
    public void cancelDialog() {
        if(isShowing())
            cancel();
    }
    /**
     * Tapping outside is disabled, and doorBellLists is set before the adapter is attached,
     * because getCount reads it. The list must not be null. Each call clears the old dots and adds
     * one per bell, so with 3 bells the container holds 3 dots with dot 0 selected.
     */
    public void showDialog(ArrayList<BindSmartBean> doorBellLists){
        this.show();
        this.doorBellLists=doorBellLists;
        bindSmartAdapter=new BindSmartAdapter(mContext);
        dbs_gallery.setVerticalFadingEdgeEnabled(false);
        dbs_gallery.setHorizontalFadingEdgeEnabled(false);
        dbs_gallery.setAdapter(bindSmartAdapter);
        //设置图标布局
        idbs_index_container.removeAllViews();
        for(int i=0;i<doorBellLists.size();i++){
            ImageView imgTmp = new ImageView(mContext);
            imgTmp.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imgTmp.setPadding(8, 8, 8, 8);
            imgTmp.setImageResource(R.drawable.shelf_circle_selector);
            imgTmp.setSelected(i == 0);
            idbs_index_container.addView(imgTmp);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//绑定滚动

        // Marks only the dot at the gallery position as selected. For example, position 2 of 3
        // selects the third dot and clears the other two. With no dots, nothing changes.
        int cnt = idbs_index_container.getChildCount();
        if(cnt==0){

        }else {
            for (int i = 0; i < cnt; i++) {
                idbs_index_container.getChildAt(i).setSelected(i == position);
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Cached child views for one recycled page. The TextWatcher is kept here so it can be detached
     * before the view is reused for another position.
     */
    private class ViewHolder{
        TextView ibs_device_ssid;//门铃的ssid
        DelEditText ibs_name;//门铃的昵称
        Button ibs_bind_btn;//绑定按钮
        ImageView ibs_exit;//退出dialog的按钮
        TextWatcher ibs_name_watcher;//门铃昵称的监听
    }
    /**
     * set bind Smart Callback
     */
    public void setBindSmartCallback(BindSmartCallBack bindSmartCallBack){
            this.bindSmartCallBack=bindSmartCallBack;
    }
    /**
     * Reads doorBellLists at call time, so the list passed to showDialog is the data source for
     * every page.
     */
    class BindSmartAdapter extends BaseAdapter{
        private LayoutInflater inflater;          //声明LayoutInflater
        public BindSmartAdapter(Context context){
            inflater = LayoutInflater.from(context); //创建LayoutInflater
        }
        @Override
        public int getCount() {
            return doorBellLists.size();
        }

        @Override
        public BindSmartBean getItem(int position) {
            return doorBellLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogTools.d(TAG,"执行了");
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bind_smart, null);
                holder=new ViewHolder();
                holder.ibs_device_ssid= (TextView) convertView.findViewById(R.id.ibs_device_ssid);
                holder.ibs_name= (DelEditText) convertView.findViewById(R.id.ibs_name);
                holder.ibs_bind_btn= (Button) convertView.findViewById(R.id.ibs_bind_btn);
                holder.ibs_exit= (ImageView) convertView.findViewById(R.id.ibs_exit);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // The holder field is overwritten by every getView call, so the click listeners
            // capture this local copy to keep pointing at this page's views.
            final ViewHolder itemHolder=holder;
            final BindSmartBean bindSmartBean=doorBellLists.get(position);
            /**
             * 为item获取相关的View及数据源，并设置
             */
            holder.ibs_device_ssid.setText(mContext.getResources().getString(R.string.search_takepic_bind,bindSmartBean.getSSID()));

            //获取默认的门铃名称
            String name="";
            // Tries names with the numbers 1 to 14 and takes the first one that no stored device
            // uses. If the names with 1 and 2 exist, the one with 3 is chosen. If all 14 exist,
            // name stays empty.
            for (int i=1;i<15;i++){
                OneDev oneDev=new OneDev();
                boolean exsit=oneDev.checkSameName(mContext,mContext.getString(R.string.sensor_Doorbell)+i);
                if (!exsit){
                      name=mContext.getString(R.string.sensor_Doorbell)+i;
                    break;
                }
            }

            // The old watcher belongs to the position this view showed before. Removing it stops
            // the setText below from saving this page's default into that other position's entry.
            if (holder.ibs_name_watcher!=null){
                holder.ibs_name.removeTextChangedListener(holder.ibs_name_watcher);
            }
            // The default is set while no watcher is attached, so hashMap records only text the
            // user actually changes.
            holder.ibs_name.setText(name);
            holder.ibs_name.setSelection(name.length());

            holder.ibs_name_watcher=new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hashMap.put(position,s.toString());
                }
            };
            holder.ibs_name.addTextChangedListener(holder.ibs_name_watcher);
            // When the user already edited this position, their saved text replaces the default.
            // The new watcher then stores the same value again.
            if(hashMap.get(position)!=null){
                holder.ibs_name.setText(hashMap.get(position));
            }
            /**
             *为门铃绑定按钮添加事件
             */
            holder.ibs_bind_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it=new Intent();
                    //返回参数SSID,Password,Name
                    if (bindSmartCallBack!=null){
                        // Reports the bell's SSID, a fixed password string, the current nickname,
                        // an empty Intent and true for a bind. The dialog does not close itself
                        // here, and nothing happens if no callback was set.
                        bindSmartCallBack.bindSmart(bindSmartBean.getSSID(),"12345678",itemHolder.ibs_name.getText().toString(),it,true);
                        LogTools.d(TAG,"点击立即绑定返回参数 -- SSID:"+bindSmartBean.getSSID()+"昵称："+itemHolder.ibs_name.getText().toString());
                    }
                }
            });
            holder.ibs_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it=new Intent();
                    //返回参数SSID,Password,Name
                    if (bindSmartCallBack!=null){
                        // Exit reports the same values with false. Closing the dialog is left to
                        // the callback.
                        bindSmartCallBack.bindSmart(bindSmartBean.getSSID(),"12345678",itemHolder.ibs_name.getText().toString(),it,false);
                        LogTools.d(TAG,"点击退出按钮返回参数 -- SSID:"+bindSmartBean.getSSID()+"昵称："+itemHolder.ibs_name.getText().toString());
                    }
                }
            });
            return convertView;

        }

    }
}
