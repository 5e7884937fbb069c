/*
 * Shows picked images as a grid of square cells, followed by an "add image" cell while fewer than
 * 10 are picked. setSelectList copies the caller's list into the adapter's own list and refreshes
 * the grid. getItemCount and onBindViewHolder both apply the 10-image limit, so the position equal
 * to the list size is the add cell. Every tap is reported through OnSelectItemTouch with a type
 * code, and nothing happens until a listener is set.
 */
package com.cytatec.youfu.module.img_select.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.common.utils.DensityUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.SuperPlayerUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ImageHold> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the list; setSelectList refills it rather than keeping the
     * caller's reference.
     */
    private List<ImageModel> selectList = new ArrayList<>();
    /**
     * Screen width in pixels, read once here and used by ImageHold to size every cell.
     */
    private int sWidth;

    private View itemView;

    OnSelectItemTouch mOnSelectItemTouch;

    public RecycleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The context is cast to Activity, so the adapter must be built with an Activity or this
        // cast throws.
        sWidth = SuperPlayerUtils.getScreenWidth((Activity) context);
    }

    @Override
    public ImageHold onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.check_image_gridview_item, null);
        return new ImageHold(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageHold holder, int position) {
        // With no images, getItemCount returns 1, and that single cell becomes the add button.
        if (selectList == null || selectList.size() <= 0) {
            addDataToView(holder);
        } else {
            /*小于10张时只显示已选图片位置，等于10张时全部显示*/
            if ((selectList.size() < 10 && position < selectList.size()) || selectList.size() == 10) {
                final ImageModel data = selectList.get(position);

                if (data != null) {
                    LogUtils.i("666666666666 data.getImageUrl()="+data.getImageUrl());
                    //处理图片的显示
                    if (data.isupload()) {
                        Picasso.with(context).load("file://" + data.getEdpath()).placeholder(R.drawable.pictures_no).fit().into(holder.image);
                    } else if (data.isedit()) {
                        Picasso.with(context).load("file://" + data.getEdpath()).placeholder(R.drawable.pictures_no).fit().into(holder.image);
                    } else {
                        Picasso.with(context).load("file://" + data.getImageUrl()).placeholder(R.drawable.pictures_no).fit().into(holder.image);
                    }
                    holder.isSelected.setVisibility(View.VISIBLE);

                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSelectItemTouch == null) {
                                return;
                            }
                            // Type 5 is a tap on the image itself and passes this cell's data and
                            // position.
                            mOnSelectItemTouch.onItemtTouch(5, holder, data, position);
                        }
                    });

                    holder.isSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSelectItemTouch == null) {
                                return;
                            }
                            // Type 1 is a tap on the selected flag.
                            mOnSelectItemTouch.onItemtTouch(1, holder, data, position);
                        }
                    });

                    holder.editImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSelectItemTouch == null) {
                                return;
                            }
                            // Type 2 is a tap on the edit flag.
                            mOnSelectItemTouch.onItemtTouch(2, holder, data, position);
                        }
                    });
                }
            } else {
                addDataToView(holder);
            }
        }
    }

    /**
     * 把列表项显示为添加图片按钮
     *
     * @param holder 列表项的ViewHolder
     */
    public void addDataToView(final ImageHold holder) {
        // Resets the image view to the add-button look: a background colour, a centred icon, and
        // both flags hidden.
        holder.image.setEnabled(true);
        holder.image.setBackgroundResource(R.color.app_e6);
        holder.image.setImageResource(R.mipmap.add_image_bg);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.isSelected.setVisibility(View.GONE);
        holder.editImg.setVisibility(View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("点击了添加图片按钮");
                if (mOnSelectItemTouch == null) {
                    return;
                }
                // Type 3 passes null data and position 0, so listeners must branch on the type
                // rather than the data.
                mOnSelectItemTouch.onItemtTouch(3, holder, null, 0);
            }
        });
    }

    public OnSelectItemTouch getOnSelectItemTouch() {
        return mOnSelectItemTouch;
    }

    public void setOnSelectItemTouch(OnSelectItemTouch onSelectItemTouch) {
        this.mOnSelectItemTouch = onSelectItemTouch;
    }

    @Override
    public int getItemCount() {
        if (selectList == null) {
            return 0;
        }
        // Adds one cell for the add button until the limit is reached: 9 images give 10 cells, and
        // 10 images also give 10 cells.
        if (selectList.size() < 10) {
            return selectList.size() + 1;
        }
        return selectList.size();
    }

    public void setSelectList(List<ImageModel> selectList) {
        if (selectList != null) {
            this.selectList.clear();
            this.selectList.addAll(selectList);
        } else {
            // A null argument discards the old contents, leaving an empty list that shows only the
            // add cell.
            this.selectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public class ImageHold extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView isSelected;
        private View touchview;
        private ImageView editImg;

        public ImageHold(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            isSelected = (ImageView) itemView.findViewById(R.id.selected_flag);
            editImg = (ImageView) itemView.findViewById(R.id.edit_image_flag);
            touchview = itemView.findViewById(R.id.touchview);

            // The cast requires the image's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) image.getLayoutParams();
            // Fits five square cells across the screen after reserving 80 dp. For example, a 1080
            // px wide screen at density 3 gives (1080 − 240) / 5 = 168 px per side.
            params1.height = (sWidth - DensityUtil.dip2px(context,80)) / 5;
            params1.width = params1.height;
            image.setLayoutParams(params1);
        }

    }

    /**
     * 查看大图 / 点击单选,多选的回调接口
     *
     */
    public interface OnSelectItemTouch {
        /**
         * The type argument is 1 for the selected flag, 2 for the edit flag, 3 for the add cell
         * and 5 for an image tap.
         */
        void onItemtTouch(int type, ImageHold hold, ImageModel data, int position);
    }


}
