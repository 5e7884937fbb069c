/*
 * Lets the user pick up to a set number of local images from the media store and returns the picks
 * to the calling screen. Images are grouped into a recent-shots album plus one album per parent
 * folder. Intent extras supply the limit and any earlier picks, and onCreate then binds the views
 * and starts a background scan whose results fill the grid through updateList. Tapping an item's
 * select control goes to onItemtTouch, which updates selectList, mSelectedCount and the title
 * together. Choosing an album in the dialog either reuses the recent list or queries that folder
 * off the main thread, and the next button returns selectList as the result.
 */
package com.cytatec.youfu.module.img_select;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.common.utils.AppUtil;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.utils.MyFileUtil;
import com.cytatec.youfu.common.view.DeletPicView;
import com.cytatec.youfu.module.entry.ImageFloder;
import com.cytatec.youfu.module.img_select.adapter.AlbumDialog;
import com.cytatec.youfu.module.img_select.adapter.ImageGridViewAdapter;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class DiySelectImageActivity extends BaseActivity implements ImageGridViewAdapter.OnSelectItemTouch, View.OnClickListener, AlbumDialog.AlbumDialogItemClick, DeletPicView.DeletPic{
	/**
	 * Request codes; of these, only USE_IMGS is checked in onActivityResult.
	 */
	public final static int USE_CAREMA = 0;
	public final static int USE_IMGS = 1;
	public final static int USE_CROP = 2;
	/**
	 * Upper bound on picks, read from the "maxpic" extra with a default of 10.
	 */
	private int MaxPicCount;
	private int conutpic = 0, canpic = 0;
	private View mBackBtn;
	private TextView mTitleTxt;
	private TextView mRightTxt;
	private TextView mAlbumTv;
	private GridView mGridview;
	private TextView mFileName;
	/**
	 * Pick count shown in the title. It starts from the "num" extra and is replaced by the size of
	 * selectList when earlier picks were passed in.
	 */
	private int mSelectedCount;
	private ImageGridViewAdapter mAdapter;

	private ArrayList<String> urllist;
	/**
	 * Albums shown in the dialog. After the scan, index 0 is the recent-shots entry, which
	 * onPostExecute and onAlbumItemClick rely on.
	 */
	private List<ImageFloder> mImageDirs = new ArrayList<ImageFloder>();
	private List<ImageModel> mImageList = new ArrayList<ImageModel>();// 单个相册的图片列表
	/**
	 * Folder paths already turned into albums, so each folder is added only once even though the
	 * cursor yields many images from it.
	 */
	private HashSet<String> mParentFolders = new HashSet<String>();
	/**
	 * Up to 99 of the most recently modified images, used as the recent-shots album.
	 */
	private List<ImageModel> centlyList = new ArrayList<ImageModel>();
	/**
	 * Picks made so far; this is the list handed back to the caller.
	 */
	private List<ImageModel> selectList = new ArrayList<ImageModel>();

	private HashSet<String> mSelImageSet = new HashSet<String>();
	public static Serializable mSelectedImage = new LinkedList<String>();

	String responsemsg = null;

	boolean isAlbum = false;
	ImageModel data;

	@Override
	public void handMsg(Message msg) {
		// -1 shows a fixed network-error toast, 0 and 1 show responsemsg, and 20 is the code
		// posted 100 ms after creation and after each selection change.
		switch (msg.what){
			case -1:
				toast("联网登录出现网络异常错误");
				break;
			case 0:
				toast(responsemsg);
				break;
			case 1:
				toast(responsemsg);
				break;
			case 2:
				break;
			case 3:
				break;
			case 11:
				break;
			case 20:
				if(selectList!=null){
					if(selectList.size()>0){

					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_select_image_activity);
		// Parameters must be read before init, because setTopNavigationBar inside init uses
		// selectList and MaxPicCount to build the title.
		getIntentParams();
		init();
		handler.sendEmptyMessageDelayed(20, 100);
	}
	
	private void getIntentParams() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		MaxPicCount = intent.getIntExtra("maxpic", 10);
		isAlbum = intent.getBooleanExtra("isalbum", false);
		mSelectedCount = intent.getIntExtra("num", 0);
		// Earlier picks are appended to the existing selectList object rather than replacing it.
		List<ImageModel> selectLists = (List<ImageModel>) intent.getSerializableExtra("selectList");
		if (selectLists != null && !selectLists.isEmpty()) {
			selectList.addAll(selectLists);
		}
	}

	private void init() {
		mBackBtn = AppUtil.findViewById(this, R.id.back_last);
		mTitleTxt = (TextView) AppUtil.findViewById(this, R.id.center_text);
		mAlbumTv = (TextView) AppUtil.findViewById(this,R.id.pic_album);
		mRightTxt = (TextView) AppUtil.findViewById(this,R.id.back_next_left);
		mGridview = (GridView) AppUtil.findViewById(this,R.id.gridview);
		mFileName = (TextView) AppUtil.findViewById(this,R.id.filename);
		setTopNavigationBar();
		mAlbumTv.setOnClickListener(this);
		mAdapter = new ImageGridViewAdapter(this);
		mAdapter.setOnSelectItemTouch(this);
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});
		getLoacalImages();
	}

	public void changimage(AdapterView<?> parent,int position){
		// Flags the selectList entry whose id matches the tapped item and clears the flag on all
		// others. For ids A, B, C with B tapped, only B ends up flagged, and the grid then shows
		// selectList.
		data = (ImageModel) parent.getItemAtPosition(position);
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i).getId().equals(data.getId())) {
				selectList.get(i).setIsdelect(true);
				data.setIsdelect(true);
			} else {
				selectList.get(i).setIsdelect(false);
			}
		}
		mAdapter.setData(selectList);
		mAdapter.notifyDataSetChanged();
	}
	
	private void setTopNavigationBar() {
		
		// Passed-in picks override the "num" extra; for example, num 0 with two earlier picks
		// shows 2 in the title.
		if(selectList!=null){
			if(selectList.size()>0){
				mSelectedCount = selectList.size();
			}
		}
		mTitleTxt.setText(getString(R.string.select_image_title, ""+mSelectedCount, ""+MaxPicCount));
		mRightTxt.setText(getString(R.string.next_edit_iimage));
		mTitleTxt.setVisibility(View.VISIBLE);
		mRightTxt.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mRightTxt.setOnClickListener(this);
	}
	
	private void setPicNum(String fileName,int num) {
		// Footer such as the folder name, two spaces, 共12, then the per-picture unit string.
		mFileName.setText(fileName + "  共" + num + getString(R.string.zhang));
	}
	
	public void getLoacalImages() {
		if (!AppUtil.hasSdcard()) {
			toast(getString(R.string.can_no_check_sd));
			return;
		}
		// Closed again in onPostExecute once the scan finishes.
		showProgressDialog(getString(R.string.is_scanning_sd) + "...", true);

		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				// Newest first, so centlyList holds the most recent images and each folder album's
				// first path is that folder's newest image.
				Cursor mCursor = contentResolver.query(imageUri, null, null, null, "date_modified desc");
				// Even without a cursor, the recent album is inserted at index 0 so that
				// onPostExecute can still read mImageDirs.get(0).
				if (mCursor == null) {
					new RuntimeException("mCursor is null");
					ImageFloder recentFolder = new ImageFloder();
					recentFolder.setDir("/"+getString(R.string.the_recent_shooting));
					recentFolder.setCount(centlyList.size());
					recentFolder.setFirstImagePath(centlyList.isEmpty()?"":centlyList.get(0).imageUrl);
					mImageDirs.add(0,recentFolder);
					return "";
				}
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					LogUtils.log("scanFile", path);
					File parenFile = new File(path).getParentFile();
					// Rows whose parent directory is gone from disk are skipped.
					if (!isFileExsits(parenFile)) {
						continue;
					}

					// Images under the app's own directory are left out of both the recent list
					// and the albums.
					if (parenFile.getAbsolutePath().contains(MyFileUtil.getAppDir().toString())) {
						continue;
					}

					//取摄像头图片
					if(centlyList.size()<99){
						ImageModel img = new ImageModel();
						if (mSelImageSet.contains(path)) {
							img.isSelected = true;
						} else {
							img.isSelected = false;
						}

						img.imageUrl = path;
						centlyList.add(img);
					}

					String parentFolderPath = parenFile.getAbsolutePath();
					// This check comes after the recent-list step, so every image can still enter
					// centlyList even when its folder is already known.
					if (mParentFolders.contains(parentFolderPath)) {
						continue;
					}
					mParentFolders.add(parentFolderPath);

					// The album count comes from listing the directory on disk, not from the media
					// store, so it can differ from what a later folder query returns.
					int picSize = getFileCount(parenFile);

					// Folders with no matching image files get no album.
					if (picSize == 0) {

						continue;
					}
					ImageFloder imageFolder = new ImageFloder();
					imageFolder.setDir(parentFolderPath);
					imageFolder.setFirstImagePath(path);
					imageFolder.setCount(picSize);
					mImageDirs.add(imageFolder);
				}

				//最近拍摄
				ImageFloder imageFolder = new ImageFloder();
				// The folder is inserted at index 0 after the loop, so the folder albums keep
				// cursor order behind it.
				imageFolder.setDir("/"+getString(R.string.the_recent_shooting));
				imageFolder.setCount(centlyList.size());
				imageFolder.setFirstImagePath(centlyList.isEmpty()?"":centlyList.get(0).imageUrl);
				mImageDirs.add(0,imageFolder);

				mCursor.close();
				return "";
			}



			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				closeProgressDialog();
				// Starts on the recent-shots album, named by entry 0.
				updateList(mImageDirs.get(0).getName(), centlyList);

			}


			private boolean isFileExsits(File parenFile) {
				if (parenFile == null) {
					return false;
				}
				return parenFile.exists();
			}


			private int getFileCount(File parenFile) {

				String[] files = parenFile
						.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String name) {
								return name.endsWith(".jpg")
										|| name.endsWith(".JPG")
										|| name.endsWith(".png")
										|| name.endsWith(".PNG")
										|| name.endsWith(".jpeg")
										|| name.endsWith(".JPEG");
							}
						});
				if (files == null)
					return 0;
				return files.length;
			}
		}.execute("");
	}

	private void updateList(String imageDirPath,List<ImageModel> data){
		
		//标记已选中的图片
		if(selectList!=null){
			if(selectList.size()>0){
				for(int i =0;i<selectList.size();i++){
					for(int j =0;j<data.size();j++){
						if(selectList.get(i).getImageUrl()!=null&&selectList.get(i).getImageUrl().equals(data.get(j).getImageUrl())){
							data.get(j).setSelected(true);
						}
					}
				}
			}
		}
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();;
		setPicNum(imageDirPath, data.size());
	}

	/**
	 * 根据选择的文件夹去扫描文件
	 * @param imageFloder
	 * 
	 */
	public void getImageListInDir(final ImageFloder imageFloder){

		// The LIKE pattern wraps the folder path in wildcards, so images in subfolders also match.
		// For example, /sdcard/DCIM also picks up /sdcard/DCIM/Camera/x.jpg.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String selection = MediaStore.Images.Media.DATA + " like ?";
				String[] selectionArgs = { "%" + imageFloder.getDir() + "%" };
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();

				Cursor cursor = mContentResolver.query(imageUri, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (cursor == null) {
					new RuntimeException("cursor is null");
					return "";
				}

				// mImageList is shared by every folder query and is refilled on each one.
				mImageList.clear();
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					ImageModel img = new ImageModel();
					if (mSelImageSet.contains(path)) {
						img.isSelected = true;
					} else {
						img.isSelected = false;
					}
					img.imageUrl = path;
					mImageList.add(img);
				}
				cursor.close();
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the main thread, so the grid is only updated after the list is complete.
				updateList(imageFloder.getName(), mImageList);
			}
		}.execute("");
	}
	

	/**
	 * Toggles one item. Unselecting removes every selectList entry with the same URL and lowers
	 * the count. Selecting is refused once the count reaches MaxPicCount; with a max of 10 and 10
	 * picked, the limit toast shows and nothing changes. The holder's icon and overlay are set
	 * directly instead of rebinding the grid.
	 */
	@Override
	public void onItemtTouch(ImageGridViewAdapter.ViewHolder holder, ImageModel data) {
		if (data.isSelected) {
			if(selectList.size()>0){
				for (int i =0; i< selectList.size();i++){
					if(selectList.get(i).getImageUrl().equals(data.getImageUrl())){
						selectList.remove(selectList.get(i));
						handler.sendEmptyMessageDelayed(20, 100);

					}
				}
			}
			
			// 从已选中图片集 中移除当前项
			mSelectedCount--;
			// 改变当前ITEM的选中状态
			holder.isSelected.setImageResource(R.drawable.picture_unselected);
			holder.touchView.setVisibility(View.GONE);
			// 设置当前项选中状态
			data.isSelected = false;
		} else {
			// The limit is checked against mSelectedCount, not against the size of selectList.
			if (mSelectedCount >= MaxPicCount) {
				toast(getString(R.string.choose_max)+" "+MaxPicCount+" "+getString(R.string.choose_max_image));
				return;
			} else {
				// 从已选中图片集 中添加当前项
				try {
					selectList.add(data);
					handler.sendEmptyMessageDelayed(20, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mSelectedCount++;
				// 改变当前ITEM的选中状态
				holder.isSelected.setImageResource(R.drawable.pictures_selected);
				holder.touchView.setVisibility(View.VISIBLE);
				// 设置当前项选中状态
				data.isSelected = true;
			}
		}
		// Both branches that change state end here, so the title always shows the new count.
		mTitleTxt.setText(getString(R.string.select_image_title, ""+mSelectedCount, ""+MaxPicCount));
	}

	@Override
	public void onClick(View v) {
		// Back finishes without setting a result, next returns the picks, and the album button
		// opens the dialog over mImageDirs.
		switch (v.getId()) {
			case R.id.back_last:
				finishActivity();
				break;
			case R.id.back_next_left:
				backSelectActivity();
				break;
			case R.id.pic_album:
				AlbumDialog dialog = new AlbumDialog(DiySelectImageActivity.this);
					dialog.setList(mImageDirs);
				 	dialog.setAlbumDialogItemClick(this);
					dialog.show();
				break;
		}
	}

	@Override
	public void onAlbumItemClick(ImageFloder imageFloder, int postion) {
		// Position 0 is the recent album, which is already in memory, so no query is needed; any
		// other position starts a folder query.
		if(postion == 0){
			updateList(mImageDirs.get(postion).getName(), centlyList);
		}else{
			getImageListInDir(mImageDirs.get(postion));
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the USE_IMGS request returns RESULT_OK, selectList becomes the list from that
		// result's "selectList" extra.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if(requestCode==USE_IMGS){
				if(selectList!=null){
					selectList.clear();
				}else{
					selectList = new ArrayList<ImageModel>();
				}
				selectList = (ArrayList<ImageModel>) data.getSerializableExtra("selectList");
			}
			
			
		}
	}

	@Override
	public void deletPic(int index,ImageModel url) {
		// Removes the given model from selectList by equals, lowers both counters and refreshes
		// the title.
		if(selectList.size()>=0){
			conutpic--;
			mSelectedCount--;
			selectList.remove(url);
			mTitleTxt.setText(getString(R.string.select_image_title, ""+mSelectedCount, "" + MaxPicCount));
		}
	}
	
	public void backSelectActivity(){
		// Returns RESULT_OK with the picks under the "selectList" key, the same key
		// getIntentParams reads, so the list can be passed back in on a later visit.
		Intent intent =new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectList", (Serializable)selectList);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
