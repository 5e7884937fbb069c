/*
 * Displays a single work order that was passed in from chat, with nothing fetched from the
 * network, which is why handMsg is empty. onCreate reads a ChatOrderDetail from the intent extra
 * named by OrderDetailObjTag. It binds the views in init, and initData then copies the order's
 * fields into them. The engineer description is stored as a string;
 * OrderDetail.parseDescriptionData turns it into a Description whose optional parts (equipment,
 * material tags, tool tags, image URLs) each show or hide their own section. The back button only
 * finishes the activity.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.adapter.OrderDescriptionImgAdapter;
import com.cytatec.youfu.amyframe.adapter.OrderTrackAdapter;
import com.cytatec.youfu.amyframe.entity.ChatOrderDetail;
import com.cytatec.youfu.module.entry.OrderDetail;

public class ChatOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    ChatOrderDetail chatOrderDetail;
    ImageButton chat_orderdetail_Back;
    TextView chat_orderdetail_orderName,chat_orderdetail_serviceType,chat_orderdetail_orderNo,chat_orderdetail_customerName,
            chat_orderdetail_customerPhone,chat_orderdetail_engineerName, chat_orderdetail_engineerPhone,chat_orderdetail_contactName,
            chat_orderdetail_contactPhone,chat_orderdetail_orderAddress,chat_orderdetail_mingyi,chat_orderdetail_content,chat_orderdetail_shebei,chat_orderdetail_cailiao,
    chat_orderdetail_gongju;
    /**
     * Containers for the optional sections. initData sets them to VISIBLE or GONE depending on
     * whether the matching part of the description has content.
     */
    LinearLayout chat_orderdetail_mingyiLay,chat_orderdetail_contentLay,chat_orderdetail_shebeiLay,chat_orderdetail_cailiaoLay,chat_orderdetail_gongjuLay,
    chat_orderdetail_imgLay;
    /**
     * One list shows the order's tracking history and the other shows the description images. Each
     * has its own LinearLayoutManager, because a layout manager can be attached to only one
     * RecyclerView.
     */
    RecyclerView chat_orderdetail_orderTrackList,chat_orderdetail_descriptionImgList;

    OrderTrackAdapter orderTrackAdapter;
    OrderDescriptionImgAdapter orderDescriptionImgAdapter;

    /**
     * Intent extra key. Callers must put a serializable ChatOrderDetail under it, or the screen
     * shows only empty views.
     */
    public static final String OrderDetailObjTag = "OrderDetail";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);
        chatOrderDetail = (ChatOrderDetail) getIntent().getSerializableExtra(OrderDetailObjTag);
        init();
        initData();
    }

    @Override
    public void handMsg(Message msg){

    }

    public void init(){
        chat_orderdetail_Back = (ImageButton) findViewById(R.id.chat_orderdetail_Back);

        chat_orderdetail_orderName = (TextView)findViewById(R.id.chat_orderdetail_orderName);
        chat_orderdetail_serviceType = (TextView)findViewById(R.id.chat_orderdetail_serviceType);
        chat_orderdetail_orderNo = (TextView)findViewById(R.id.chat_orderdetail_orderNo);
        chat_orderdetail_customerName = (TextView)findViewById(R.id.chat_orderdetail_customerName);
        chat_orderdetail_customerPhone = (TextView)findViewById(R.id.chat_orderdetail_customerPhone);
        chat_orderdetail_engineerName = (TextView)findViewById(R.id.chat_orderdetail_engineerName);
        chat_orderdetail_engineerPhone = (TextView)findViewById(R.id.chat_orderdetail_engineerPhone);
        chat_orderdetail_contactName = (TextView)findViewById(R.id.chat_orderdetail_contactName);
        chat_orderdetail_contactPhone = (TextView)findViewById(R.id.chat_orderdetail_contactPhone);
        chat_orderdetail_orderAddress = (TextView)findViewById(R.id.chat_orderdetail_orderAddress);

        chat_orderdetail_mingyiLay = (LinearLayout)findViewById(R.id.chat_orderdetail_mingyiLay);
        chat_orderdetail_contentLay = (LinearLayout)findViewById(R.id.chat_orderdetail_contentLay);
        chat_orderdetail_shebeiLay = (LinearLayout)findViewById(R.id.chat_orderdetail_shebeiLay);
        chat_orderdetail_cailiaoLay = (LinearLayout)findViewById(R.id.chat_orderdetail_cailiaoLay);
        chat_orderdetail_gongjuLay = (LinearLayout)findViewById(R.id.chat_orderdetail_gongjuLay);
        chat_orderdetail_imgLay = (LinearLayout)findViewById(R.id.chat_orderdetail_imgLay);

        chat_orderdetail_mingyi = (TextView)findViewById(R.id.chat_orderdetail_mingyi);
        chat_orderdetail_content = (TextView)findViewById(R.id.chat_orderdetail_content);
        chat_orderdetail_shebei = (TextView)findViewById(R.id.chat_orderdetail_shebei);
        chat_orderdetail_cailiao=(TextView)findViewById(R.id.chat_orderdetail_cailiao);
        chat_orderdetail_gongju=(TextView)findViewById(R.id.chat_orderdetail_gongju);

        chat_orderdetail_orderTrackList = (RecyclerView)findViewById(R.id.chat_orderdetail_orderTrackList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chat_orderdetail_orderTrackList.setLayoutManager(linearLayoutManager);

        chat_orderdetail_descriptionImgList = (RecyclerView)findViewById(R.id.chat_orderdetail_descriptionImgList);
        LinearLayoutManager linearLayoutManager1 =new  LinearLayoutManager(this);
        chat_orderdetail_descriptionImgList.setLayoutManager(linearLayoutManager1);
    }
    public void initData(){
        chat_orderdetail_Back.setOnClickListener(this);
        // With no order in the intent, every view keeps its layout defaults and only the back
        // button is wired up.
        if(chatOrderDetail != null){
            chat_orderdetail_orderName.setText(chatOrderDetail.getBizType());
            chat_orderdetail_serviceType.setText(chatOrderDetail.getServiceType());
            chat_orderdetail_orderNo.setText(chatOrderDetail.getOrderNo());
            chat_orderdetail_customerName.setText(chatOrderDetail.getCustomerName());
            chat_orderdetail_customerPhone.setText(chatOrderDetail.getCustomerPhone());
            chat_orderdetail_engineerName.setText(chatOrderDetail.getEngineerName());
            chat_orderdetail_engineerPhone.setText(chatOrderDetail.getEngineerPhone());
            chat_orderdetail_contactName.setText(chatOrderDetail.getContactPerson());
            chat_orderdetail_contactPhone.setText(chatOrderDetail.getContactPhone());
            chat_orderdetail_orderAddress.setText(chatOrderDetail.getAddress());
            // The tracking list is handed to the adapter directly, so the adapter decides how a
            // null list is shown.
            orderTrackAdapter = new OrderTrackAdapter(chatOrderDetail.getOrderTrackList(),ChatOrderDetailActivity.this);
            chat_orderdetail_orderTrackList.setAdapter(orderTrackAdapter);
            // The nominal-name row appears only for a non-null, non-empty value, and is removed
            // from layout otherwise.
            if(chatOrderDetail.getServiceNominalName()!= null && !chatOrderDetail.getServiceNominalName().isEmpty()) {
                chat_orderdetail_mingyiLay.setVisibility(View.VISIBLE);
                chat_orderdetail_mingyi.setText(chatOrderDetail.getServiceNominalName());
            }else{
                chat_orderdetail_mingyiLay.setVisibility(View.GONE);
            }
            // If the description string is null, or it parses to null, none of the optional
            // sections is touched, and they keep whatever visibility the layout declares.
            if(chatOrderDetail.getEngineerDescription() != null){
                OrderDetail.Description description = OrderDetail.parseDescriptionData(chatOrderDetail.getEngineerDescription());
                if(description!= null) {
                    // A missing or empty content value shows the placeholder text "无" instead of
                    // an empty field.
                    if(description.getCnt()== null || description.getCnt().isEmpty()){
                        chat_orderdetail_content.setText("无");
                    }else{
                        // Content may hold HTML markup, and Html.fromHtml renders it as styled
                        // text. The "" prefix turns the value into a String first.
                        chat_orderdetail_content.setText(Html.fromHtml(""+description.getCnt()));
                    }

                    // The equipment section follows the same rule as the nominal name: it is shown
                    // only for non-empty text.
                    if(description.getInstallEquipment()!= null && !description.getInstallEquipment().isEmpty()){
                        chat_orderdetail_shebeiLay.setVisibility(View.VISIBLE);
                        chat_orderdetail_shebei.setText(description.getInstallEquipment());
                    }else{
                        chat_orderdetail_shebeiLay.setVisibility(View.GONE);
                    }
                    if(description.getMaterialTag()!= null && description.getMaterialTag().size()!=0){
                        chat_orderdetail_cailiaoLay.setVisibility(View.VISIBLE);
                            // The tag texts are joined with "、" placed only between items.
                            // Example: tags "A", "B", "C" give "A、B、C" because no separator
                            // follows index 2, the last index. A single tag gives just its text.
                            String materialTags ="";
                            for(int q =0;q<description.getMaterialTag().size();q++){
                                OrderDetail.Description.ItemObj tagItem = description.getMaterialTag().get(q);
                                materialTags = materialTags + tagItem.getTagContent();
                                if(q!= description.getMaterialTag().size()-1){
                                    materialTags = materialTags+"、";
                                }
                            }
                        chat_orderdetail_cailiao.setText(materialTags);
                    }else{
                        chat_orderdetail_cailiaoLay.setVisibility(View.GONE);
                    }
                    if(description.getToolTag()!=null && description.getToolTag().size()!=0){
                        chat_orderdetail_gongjuLay.setVisibility(View.VISIBLE);
                            String toolTags="";
                            // The tool tags are joined the same way as the material tags, and an
                            // empty or null list hides the whole tool section.
                            for(int m=0;m<description.getToolTag().size();m++){
                                OrderDetail.Description.ItemObj tagItem = description.getToolTag().get(m);
                                toolTags=toolTags+tagItem.getTagContent();
                                if(m!=description.getToolTag().size()-1){
                                    toolTags = toolTags+"、";
                                }
                            }
                        chat_orderdetail_gongju.setText(toolTags);
                        }else{
                        chat_orderdetail_gongjuLay.setVisibility(View.GONE);
                    }
                    // The image section and its adapter are created only when at least one URL
                    // exists. Otherwise the image list has no adapter and its container is gone.
                    if(description.getUrls()!=null && description.getUrls().size()!= 0){
                        chat_orderdetail_imgLay.setVisibility(View.VISIBLE);
                        orderDescriptionImgAdapter = new OrderDescriptionImgAdapter(description.getUrls(), ChatOrderDetailActivity.this);
                        chat_orderdetail_descriptionImgList.setAdapter(orderDescriptionImgAdapter);
                    }else{
                        chat_orderdetail_imgLay.setVisibility(View.GONE);
                    }
                }
            }
        }

    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.chat_orderdetail_Back:{
                // The back button just closes this screen, since it holds no state that needs
                // saving.
                finish();
            }break;
        }
    }
}
