/*
 * Runs the profile screen, with rows for avatar, nickname, replies, version check and log out.
 * Changing the avatar is a chain. The image selector returns one path, which is cropped into a new
 * random file held in destUri. That file is then uploaded by httpHeader, which shows it in
 * imageHeader while the progress bar runs. The nickname, version name and avatar are redrawn from
 * GlobalManager in onResume and on USERINFO_UPDATE_ID. destUri goes through the instance state
 * because the crop result may come back to a recreated activity.
 */
package com.ixneto.jiemowen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.CropUtils;
import com.ixneto.jiemowen.Utils.FileUtils;
import com.ixneto.jiemowen.Utils.ViewUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.base.TopActivity;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.common.RequestCode;
import com.ixneto.jiemowen.http.DownLoadApkTask;
import com.ixneto.jiemowen.http.HttpHeader;
import com.ixneto.jiemowen.http.HttpUserDetail;
import com.ixneto.jiemowen.http.param.Gparam;
import com.ixneto.jiemowen.view.CircleImageView;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;
import com.ixneto.jiemowen.view.dialog.UpdateDialog;

import java.io.File;
import java.util.ArrayList;

public class MyDetailActivity extends TopActivity
{

    private TextView mTvHeader;
    private LinearLayout linHeader,linNick,linReply;
    private CircleImageView imageHeader;
    private HttpHeader httpHeader=new HttpHeader();
    private HttpUserDetail httpUserDetail;
    /**
     * srcUri is the picked image and destUri is where the crop writes. destUri must live until
     * HEAD_CROP_CODE returns.
     */
    private Uri srcUri, destUri;
    /**
     * Replaced by the list the selector returns, so the starting empty list only matters before
     * any result.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private Button mBtnExit;
    private LinearLayout version_line;
    private TextView mTvVersion;

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.lin_image:
                    // Asks the selector to allow the camera and at most one image, so only index 0
                    // of the result is used later.
                    Intent intent=new Intent(MyDetailActivity.this,MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera",true);
                    intent.putExtra("max_select_count",1);
                    intent.putExtra("select_count_mode",0);
                    startActivityForResult(intent,RequestCode.HEAD_IMAGE_SELECTED);
                    break;
                
                case R.id.ln_nick:
                    ActUtils.intentAct(MyDetailActivity.this,ModifyNickActivity.class);
                    break;

                case R.id.reply_lin:
                    ActUtils.intentAct(MyDetailActivity.this,MyReplyMessageActivity.class);
                    break;

                case R.id.version_line:
                      // When App.hasNewVersion is false, only a toast is shown and no update is checked.
                      if(App.hasNewVersion){
                          versionUpdate();
                      }else{
                          showToast(R.string.this_is_new_now);
                      }
                    break;

                case R.id.btnExit:
                     // The login screen is started before ActUtils.logOut() clears the session.
                     // This activity stays open, and finish() is not called.
                     ActUtils.intentAct(MyDetailActivity.this,LogInActivity.class);
                    ActUtils.logOut();
                     break;
            }
        }
    };

    @Override
    protected int setChildLayout()
    {
        return R.layout.a_mydetails;
    }

    @Override
    protected void initChildView()
    {
         mTvHeader=(TextView)bindChildId(R.id.tvNickName);
         
         mTvVersion=(TextView)bindChildId(R.id.version_tv);

         linHeader=(LinearLayout)bindChildId(R.id.lin_image);
         linNick=(LinearLayout)bindChildId(R.id.ln_nick);
         linReply=(LinearLayout)bindChildId(R.id.reply_lin);
         imageHeader=(CircleImageView) bindChildId(R.id.imgHead);
         mBtnExit=(Button)bindChildId(R.id.btnExit);
         version_line=(LinearLayout)bindChildId(R.id.version_line);
    }

    @Override
    protected void initChildEvent()
    {
          linHeader.setOnClickListener(clickListener);
          linNick.setOnClickListener(clickListener);
          linReply.setOnClickListener(clickListener);
          mBtnExit.setOnClickListener(clickListener);
          version_line.setOnClickListener(clickListener);
    }

    @Override
    protected void initChildData()
    {
         // bar is not declared in this class, so it comes from a superclass. It is created here
         // before being handed to httpHeader.
         bar=new MyProgressBar(this);
         httpUserDetail=new HttpUserDetail();
         // The header view and progress bar are attached once here, so each later load() in
         // onActivityResult reuses them.
         httpHeader.setHeaderImage(imageHeader).setProgress(bar);
    }

    @Override
    public int setTitleId()
    {
        return R.string.personal_detail;
    }

    @Override
    public int setLeftImageId()
    {
        return R.drawable.top_back_selector;
    }

    @Override
    public void onTopLeftImageClick()
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // isEmpty maps both null and "" to "", so a missing nickname shows blank text and never
        // the word "null".
        mTvHeader.setText(TextUtils.isEmpty(GlobalManager.getNickName())?"":GlobalManager.getNickName());
        mTvVersion.setText(Gparam.getAppVersionName());
        // A missing image URL is passed on as "", so displayHeader never gets null.
        GlobalManager.displayHeader(TextUtils.isEmpty(GlobalManager.getImageUrl())?"":GlobalManager.getImageUrl(),imageHeader);
    }

    @Override
    protected void upDateMsg(int msgId, Object msg)
    {
        // Code 7 repeats the onResume refresh. Other codes go to super (6: login expired).
        super.upDateMsg(msgId,msg);
        switch(msgId){
            case EventId.USERINFO_UPDATE_ID:
                mTvHeader.setText(TextUtils.isEmpty(GlobalManager.getNickName())?"":GlobalManager.getNickName());
                mTvVersion.setText(Gparam.getAppVersionName());
                GlobalManager.displayHeader(TextUtils.isEmpty(GlobalManager.getImageUrl())?"":GlobalManager.getImageUrl(),imageHeader);
                break;
        }
    }

    /**
     * If DownLoadApkTask is idle, ViewUtils.showUpdate opens the usual update prompt. Otherwise an
     * UpdateDialog is shown instead.
     */
    private void versionUpdate(){
         if(DownLoadApkTask.getInstance().isIdle()){
             ViewUtils.showUpdate(MyDetailActivity.this);
         }else{
             new UpdateDialog(this).showUpdate();
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector or crop returns another result code, so nothing happens and the
        // current avatar stays.
        if(resultCode==RESULT_OK)
        {
            if(requestCode==RequestCode.HEAD_IMAGE_SELECTED){
                mSelectPath=data.getStringArrayListExtra("select_result");
                // A null or empty selection is skipped, so the crop only starts when there is a
                // path.
                if(mSelectPath!=null&&mSelectPath.size()>0){
                    String path=mSelectPath.get(0);
                    srcUri = Uri.fromFile(new File(path));
                    // A new random file is used for each crop, so one upload never overwrites the
                    // file of another.
                    destUri = Uri.fromFile(FileUtils.getRandomImageFile());
                    CropUtils.startPhotoCutZoom(MyDetailActivity.this,srcUri,destUri);
                }
            }
            // This branch reads destUri, which the 1000 branch set (kept across a recreation).
            if(requestCode==RequestCode.HEAD_CROP_CODE){
                // The crop has written its output into the file behind destUri, and this is that
                // file's local path.
                String path= destUri.getPath();
                httpHeader.setSinglePath(path);
                httpHeader.load();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Uri is Parcelable, so it can be put into the bundle as it is.
        outState.putParcelable("destUri", destUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the value saved under the same "destUri" key in onSaveInstanceState.
        destUri = savedInstanceState.getParcelable("destUri");
    }

}
