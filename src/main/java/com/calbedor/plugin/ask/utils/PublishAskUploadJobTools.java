/*
 * Runs one background queue per kind of job, for question publishing, draft editing and answer
 * replies. AddJob appends a FileUploader, and the job at the head of its list stays in progress
 * until a handler message removes it. For a publish job, images without a returned URL are
 * uploaded first, and each of those is tracked by list position in a status map. The topic request
 * is sent only once no tracked image is pending or failed, and the server's topic id is written
 * back into the job. Network callbacks report by posting messages to mhandler, which dispatches to
 * jobSuccess, jobFailed and the image helpers; these dequeue the head job, clear its status map
 * and start the next job. Registered UploadListener objects receive progress, finish and reply
 * callbacks, and toasts use the context captured in init.
 */
package com.calbedor.plugin.ask.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.club.servant.UploadImgServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.ask.bean.FileUploader;
import com.calbedor.plugin.ask.bean.NewPublishTopic;
import com.calbedor.plugin.ask.bean.NewTopicCard;
import com.calbedor.plugin.ask.bean.NewTopicMain;
import com.calbedor.plugin.ask.bean.PublishEntity;
import com.calbedor.plugin.ask.servant.PublishAskServant;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance as one shared instance, so the job lists, status maps, failure
 * flag and listener list are shared by every caller.
 */
public class PublishAskUploadJobTools {
	
	private String TAG = PublishAskUploadJobTools.class.getSimpleName();
	/**
	 * Read only when the instance is constructed: the three endpoint fields below concatenate it
	 * in their initializers, so changing baseUrl after getInstance has built the instance leaves
	 * those URLs as they were.
	 */
	public static String baseUrl = "https://api.example/CommonInterface";
    /**
     * publishTopic picks this endpoint when the job's topic id is 0, and updateUrl for any other
     * id.
     */
    private String publishUrl = baseUrl + "/qatopiccardadd";//问，发表
    private String updateUrl = baseUrl + "/qatopiccardupdate";//问,编辑草稿
    private String replyUrl = baseUrl + "/api/reply/appadd";//答
    /**
     * Created lazily by getInstance, which also builds both request queues and calls init before
     * returning it.
     */
    private static PublishAskUploadJobTools sInstance = null;
    private NotificationManager manager;
    private Notification notification;
    private static AHRequestQueue queuePublishTopic,mReplyQueue;
    private Context mcontext;
    private PublishAskServant mPublishAskServant;
    
    /**
     * Message.what codes for mhandler; handleMessage switches on them, so the handled values must
     * stay distinct.
     */
    private final int START_UPLOAD_NOTIFICATION = 1;
    private final int START_UPLOAD = 2;//上传，开始
    private final int UPLOAD_SUCCESS = 3;//上传成功
    private final int UPLOAD_FAILURE = 4;//上传失败
    private final int TOAST_STRING = 5;//将网络返回的错误信息在Toast中显示
    private final int REPLY_TOPIC_SUCCESS = 6;//答，回复讨论  发送成功
    private final int REPLY_TOPIC_FAILED = 12;//回复讨论  失败
    private final int CALLBACK_PUBLISH = 7;
    private final int UPLOAD_IMG_SUCCESS = 10;//图片上传成功
    private final int UPLOAD_IMG_FAILED = 11;//图片上传失败
    private final int SHOW_TOAST = 8;
	/**new publish topic request  json error code*/
	private static final String RESULT_CODE = "returncode";
	/**
	 * The publish response must have returncode equal to RESULT_OK (0) before result is read, and
	 * result is either an object holding topicid or the id itself.
	 */
	private static final String RESULT = "result";
	private static final int RESULT_OK = 0;
	private static final String ERROR_MESSAGE_KEY = "error_msg";
	private static final String YOU_CANNOT_REPLY_BLACKLIST = "作者拒绝了你的回答";
	private static final int CANNOT_REPLY_BLACKLIST = 2020006;
	
	/**
	 * Used only when an existing topic is being edited (topic id not 0) and the server fails with
	 * CANNOT_PUBLISH_TOPIC; it then replaces the server's own message.
	 */
	private static final String YOU_CANNOT_PUBLISH_TOPIC = "您已被禁言，不能修改问答";
	private static final int CANNOT_PUBLISH_TOPIC = 2020204;
	
	private static final String REPLY_TEXT_FAIL = "回复问答失败";
	private static final String REPLY_TEXT_ANSWER_FAIL = "发表答案失败，请再试";
	public final static String ACTION_UPLOAD_TOPIC_PROGRESS = "com.calbedor.ACTION_UPLOAD_TOPIC_PROGRESS";
    /**
     * The first call creates the instance and both queues; after that, getQueue recreates a queue
     * only if it has become null.
     */
    public static PublishAskUploadJobTools getInstance() {
        if (sInstance == null) {
            sInstance = new PublishAskUploadJobTools();
            queuePublishTopic = new AHRequestQueue(false);
            mReplyQueue = new AHRequestQueue(false);
            sInstance.init();
        }
        return sInstance;
    }
    
    /**
     * Pending jobs per kind, where index 0 is the running job and stays there until jobSuccess or
     * jobFailed removes it; publishTopicList holds both PUBLISH_ASK and PUBLISH_EDITOR_ASK jobs.
     */
    private List<FileUploader> publishTopicList = new ArrayList<FileUploader>();
    private List<FileUploader> replyTopicList = new ArrayList<FileUploader>();
    /**
     * Upload status of the head job's images, keyed by position in getImageAndTextList: -1 while
     * uploading, 1 once uploaded, 2 after a failure. Images that already had a returned URL get no
     * entry, and the map is cleared only when the head job is dequeued.
     */
    private HashMap<Integer ,Integer> publishTopic_StatusMap = new HashMap<Integer, Integer>();//存储是否成功上传的状态
    private HashMap<Integer ,Integer> replyTopic_statusMap = new HashMap<Integer, Integer>();//存储是否成功上传的状态
	/**当前,完成整个圈子全部图片上传的数目，每次有一张图片上传成功则自增*/
	private int index = 0;
	/**添加任务，队列为空时立即开始执行*/
    public void AddJob(final FileUploader job) {
        // Only the call that finds the list empty starts processing; later jobs wait until the
        // running one is dequeued. A type other than the three constants matches no case, so the
        // job is dropped.
        switch (job.getType()) {
            // PUBLISH_ASK has no break and falls into PUBLISH_EDITOR_ASK, so new questions and draft
            // edits share one publish queue.
            case PUBLISH_ASK:{
             	//问
            }
            case PUBLISH_EDITOR_ASK:{	
            	//编辑草稿
            	if(publishTopicList != null){
            		if(publishTopicList.isEmpty()){
            			publishTopicList.add(job);
            			startRunningPublishTopicJob();
                	}else{
                		publishTopicList.add(job);
                	}
            	}
                break;
            }
            case REPLY_ASK:{
            	//答
            	if(replyTopicList != null){
            		if(replyTopicList.isEmpty()){
            			replyTopicList.add(job);
            			startRunningReplyTopicJob();
                	}else{
                		replyTopicList.add(job);
                	}
            	}
                break;
            }
        }
    }
    private void jobSuccess(Message msg){
    	// The success toast and listener callbacks run while the finished job is still at the head
    	// of its list.
    	uploadSuccess(msg);
    	switch (((FileUploader)msg.obj).getType()) {
    	case PUBLISH_ASK:
    	case PUBLISH_EDITOR_ASK:
    		if(publishTopicList.size() > 0){
        		// Removing index 0 assumes the message's job is the head job. The status map is
        		// cleared with it so the next job starts with no leftover image entries.
        		publishTopicList.remove(0);
        		publishTopic_StatusMap.clear();
        	}
            //从发送的列表中删除任务
    		startRunningPublishTopicJob();
			break;
    	case REPLY_ASK:
    		if(replyTopicList.size() > 0){
        		replyTopicList.remove(0);
        		replyTopic_statusMap.clear();
        	}
            //从发送的列表中删除任务
    		startRunningReplyTopicJob();
			break;
		}
    }
    private void jobFailed(Message msg){
    	//上传或发送失败都会走这个方法,因为已经显示了失败，就不要在显示开始上传了
		switch (((FileUploader)msg.obj).getType()) {
		case PUBLISH_ASK:
		case PUBLISH_EDITOR_ASK:
			// jobFailed itself sends no listener callback; the shown failure paths call
			// callBackFaildFinash before posting the message. The head is removed first, so the
			// restart below picks up the next job.
			if(publishTopicList.size() > 0){
        		publishTopicList.remove(0);
        		publishTopic_StatusMap.clear();
        	}
			uploadfailed(msg);
			startRunningPublishTopicJob();
		    break;
		case REPLY_ASK:
			if(replyTopicList.size() > 0){
        		replyTopicList.remove(0);
        		replyTopic_statusMap.clear();
        	}
			uploadfailed(msg);
			startRunningReplyTopicJob();
		    break;
		}
    }
	/**用于表示图片是否成功上传*/
	private boolean isImagError = false;
	/**
	 * 开始执行任务
	 * */
    private void startRunningPublishTopicJob() {
        // Starts whatever job is at the head; an empty list simply ends the chain.
        if (publishTopicList != null && !publishTopicList.isEmpty()) {
            FileUploader publishTopicLoader = publishTopicList.get(0);
            LogUtil.e(TAG, "-------uploadFile--title--"+publishTopicLoader.getTitle());
			boolean haveImage = false;
			// Only entries with a non-empty image path count, so a job with only text entries goes
			// straight to publishTopic.
			for(int i=0;i<publishTopicLoader.getImageAndTextList().size();i++){
				PublishEntity entity = publishTopicLoader.getImageAndTextList().get(i);
				if(entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())){
					haveImage = true;
				}
			}
			if(haveImage){
        		uploadImg(publishTopicLoader);
        		// uploadImg writes -1 for every image still lacking a URL before it returns, so a
        		// map with no -1 or 2 here means each image already had a URL and the topic can go
        		// now. Otherwise uploadImgSuccess sends it later; for example, three images with
        		// the middle one already uploaded give {0:-1, 2:-1}, so nothing is sent yet.
        		if(!publishTopic_StatusMap.containsValue(-1) && !publishTopic_StatusMap.containsValue(2))
        		{
        	 		LogUtil.e(TAG, "-开始发表问答...只添加新文字没有添加新图片...............");
        	 		publishTopic(publishTopicLoader);
        		}
			}else{
				publishTopic(publishTopicLoader);
			}
        }
    }
    private void startRunningReplyTopicJob() {
        if (replyTopicList != null && !replyTopicList.isEmpty()) {
            // Reply jobs follow the same pattern: a job without images goes to clubReplyText at
            // once, while with images uploadImgSuccess calls clubReplyText once no upload is
            // pending or failed.
            FileUploader replyTopicLoader = replyTopicList.get(0);
            boolean haveImage = false;
           for(int i=0;i<replyTopicLoader.getImageAndTextList().size();i++){
        	   PublishEntity entity = replyTopicLoader.getImageAndTextList().get(i);
        	if(entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())){
        		haveImage = true;
        		}
           	}
		   if(haveImage){
		   		uploadImg(replyTopicLoader);
		   	}else{
		   		clubReplyText(replyTopicLoader);
		   	}
        }
    }
    
    /**
     * Job type values compared with FileUploader.getType; PUBLISH_ASK and PUBLISH_EDITOR_ASK take
     * the same path in every switch here, and publishTopic chooses create or update from the topic
     * id instead.
     */
    public static final int PUBLISH_ASK = 1;//发表提问
    public static final int PUBLISH_EDITOR_ASK = 2;//编辑草稿
    public static final int REPLY_ASK = 3;//回复
    private final int TYPE_NEW = 0;//首楼
    /**回复讨论*/
    private void clubReplyText(final FileUploader fileUploader) {
    }
	/**
	 * 检查图片卡片是否都有上传后的url，缺少时返回true
	 * @param newPublishTopic
	 * @return
	 */
	private boolean checkObjUrl(NewPublishTopic newPublishTopic) {
		// Returns true if at least one image card has an empty URL; other card types are not
		// checked, and an empty card list returns false.
		boolean isError = false;
		ArrayList<NewTopicCard> list = newPublishTopic.getTopiccards();
		// Only image cards must carry a URL. For example, one such card with an empty URL
		// makes the whole topic fail before any request is sent.
		for (int x=0;x<list.size();x++) {
			NewTopicCard newTopicCard = list.get(x);
			if (newTopicCard.getCtype() == PublishEntity.IMAGE_TEXT) {
				if (TextUtils.isEmpty(newTopicCard.getUrl())) {
					isError = true;
				}
			}
		}
		LogUtils.d(TAG, "-------------checkObjUrl---------------" + isError);
		return isError;
	}
    private PublishAskServant getPublisAskServant(NewPublishTopic newPublishTopic) {
		// 保证只使用一个对象
		if (mPublishAskServant != null) {
			mPublishAskServant.cancel();
			mPublishAskServant = null;
		}
		mPublishAskServant = new PublishAskServant(newPublishTopic);
		return mPublishAskServant;
	}
    /**发表讨论*/
    private void publishTopic( final FileUploader job){
    	
    	 NewPublishTopic newPublishTopic = job.getmNewPublishTopic();
    	 NewTopicMain newTopMain = newPublishTopic.getTopicmain();
    	 newTopMain.setAutohomeua(NetConstant.USER_AGENT);
		  final int topicId = newTopMain.getTopicid();
		  String postUrl;
		  // A topic id of 0 means a new question, sent to publishUrl; any other id selects
		  // updateUrl.
		  if (topicId == 0) {
			  postUrl = publishUrl;
		  } else {
			  postUrl = updateUrl;
		  }
		 // Missing image URLs fail the job without a request: listeners are told at once, but the
		 // dequeuing UPLOAD_FAILURE arrives 3 seconds later with no error text, so uploadfailed
		 // shows no toast for a publish job.
		 if (checkObjUrl(newPublishTopic)) {
			Message mesg = mhandler.obtainMessage();
			mesg.what = UPLOAD_FAILURE;
			mesg.obj = job;
			mhandler.sendMessageDelayed(mesg, 3000);
			callBackFaildFinash(job);
		 } else {
			 getPublisAskServant(newPublishTopic).getRequestParams(getQueue(job), postUrl, new ResponseListener<String>() {
				
				@Override
				public void onReceiveData(String result, EDataFrom eDataFrom,Object extra) {
					try {
						LogUtil.d(TAG,"-publishTOpic-------result-"+result);
						
						   // The catch below also covers a missing returncode or result, and an id
						   // not above 0, which is thrown on purpose. Each of these fails the job
						   // at once with a parse error toast.
						   JSONObject obj = new JSONObject(result);
						   int returnCode  = obj.getInt(RESULT_CODE);
						   if (returnCode==RESULT_OK) {
							   int	id ;
							   if(obj.optJSONObject(RESULT) != null){
								   id = obj.getJSONObject(RESULT).getInt("topicid");
							   }else{
								   id = obj.getInt(RESULT);//result直接是topicid
							   }
							   if (id > 0) {
								   Message msg = Message.obtain();
								   msg.what = UPLOAD_SUCCESS;
								   msg.arg1 = id;
								   msg.obj = job;
								   // Writing the id back lets uploadSuccess and the listeners
								   // report it, and a later publishTopic call on this same topic
								   // object would pick updateUrl.
								   job.getmNewPublishTopic().getTopicmain().setTopicid(id);
								   mhandler.sendMessage(msg);
							    } else {
							    	throw new JSONException("id有误");
							    }
						   } 
					} catch (JSONException e) {
						e.printStackTrace();
						callBackFaildFinash(job);
						Message mesg = mhandler.obtainMessage();
						mesg.what = UPLOAD_FAILURE;
						mesg.obj = job;
						Bundle b = new Bundle();
						b.putString(ERROR_MESSAGE_KEY, "解析json失败");
						mesg.setData(b);
						mhandler.sendMessage(mesg);
					}
				}

				@Override
				public void onFailure(AHError error, Object tag) {
					super.onFailure(error, tag);
					LogUtil.v(TAG,"- publishTopic---code="+error.errorcode+"------error-"+error.errorMsg);
					callBackFaildFinash(job);
					// Error 122 starts re-login and 124 the phone binding flow without a toast;
					// any other code first posts its message. In every case the job is dequeued 3
					// seconds later.
					if (error.errorcode == 122) {
						//无效用户
						UserHelper.showRelogin();
					} else {
						if (error.errorcode == 124) {
							//未绑定手机
							UserHelper.invokeBindPhone();
						} else {
							//网络返回的错误信息
							Message mesg = mhandler.obtainMessage();
							mesg.what = TOAST_STRING;
							mesg.obj = job;
							Bundle b = new Bundle();
							if(error.errorcode ==  CANNOT_PUBLISH_TOPIC && topicId != 0){
								//修改状态下才提示该消息
								b.putString(ERROR_MESSAGE_KEY, YOU_CANNOT_PUBLISH_TOPIC);
							}else{
								b.putString(ERROR_MESSAGE_KEY, error.errorMsg);
							}
							mesg.setData(b);
							mhandler.sendMessage(mesg);
						}
					}
					Message mesg = mhandler.obtainMessage();
					mesg.what = UPLOAD_FAILURE;
					mesg.obj = job;
					mhandler.sendMessageDelayed(mesg, 3000);
				}
			});
		 	}
    }
    /**
     * 获取到的是发表还是回复讨论提示语
     * @param type
     * @return
     */
    private String getTopicMessage(int type) {
    	// An unknown type returns an empty string, which uploadSuccess still passes to the toast
    	// and the listeners.
    	String message = "";
    	switch (type) {
		case PUBLISH_ASK:
			message = "提交成功";
			break;
		case PUBLISH_EDITOR_ASK:
			message = "提交成功";
			break;
		case REPLY_ASK:
			message = "回复问答成功";
			break;
		}
    	return message;
    }
    /**上传任务中尚未上传的图片*/
    private void uploadImg(final FileUploader job) {
		// Resetting the flag and the counter starts a fresh image round for this job. Until this
		// runs, a failure from an earlier job keeps suppressing toasts, progress and image
		// successes.
		isImagError = false;
		index = 0;
		final int total = job.getImageAndTextList().size();
		for (int i = 0; i < total; i++) {
			final PublishEntity entity = job.getImageAndTextList().get(i);
			final int finalI = i;
			// Position i must also index the matching card in getTopiccards, because
			// setReturnUrl2NewPublicTopic copies the URL to the card at the same position.
			if(entity.getImage() != null && !TextUtils.isEmpty(entity.getImage())){
				// An image uploaded in an earlier round only has its URL copied back to its card;
				// it gets no request and no status entry.
				if (!TextUtils.isEmpty(entity.getReturnUrl())) {
						setReturnUrl2NewPublicTopic(job, entity, finalI);
				} else {
					if (entity.compressedStatus == PublishEntity.COMPRESS_OK) {
						LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage()+ "--压缩完成");
					} else if (entity.compressedStatus == PublishEntity.COMPRESSING) {
						LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage() + "--压缩中");
					} else if (entity.compressedStatus == PublishEntity.UNCOMPRESS) {
						LogUtil.d(TAG, "上传图片" + i + ":" + entity.getImage()+ "--未压缩");
					}
					switch (job.getType()) {
					case PUBLISH_ASK:
					case PUBLISH_EDITOR_ASK:
						// The -1 entry is written before the request is queued, so
						// startRunningPublishTopicJob and uploadImgSuccess treat this image as
						// pending.
						publishTopic_StatusMap.put(finalI, -1);
						break;
					case REPLY_ASK:
						replyTopic_statusMap.put(finalI, -1);
						break;
					}
					UploadImgServant uploadImgServant = new UploadImgServant();
					uploadImgServant.setAntiHijackEnable(false);
					uploadImgServant.setRetryPolicyEnable(false);
					uploadImgServant.getRequestParams(getQueue(job),
							entity.getImage(),new ResponseListener<Result<String>>() {
						
						
						@Override
						public void onReceiveData(Result<String> result,
								EDataFrom eDataFrom, Object extra) {
							Message msg = mhandler.obtainMessage();
							msg.arg1 = finalI;
							LogUtil.v(TAG, "-finalI-"+finalI+"----uploadImg-----result-"+result.getResult());
							// Only returncode 0 stores the URL, copies it to the card and posts
							// UPLOAD_IMG_SUCCESS with the image position in arg1; the status map
							// is updated later, on the handler.
							if (result.returncode == RESULT_OK) {
								entity.setReturnUrl(result.getResult());
								setReturnUrl2NewPublicTopic(job, entity, finalI);
								index++;
								LogUtil.v(TAG, "-current-"+index+"----total-"+total);
								msg.what = UPLOAD_IMG_SUCCESS;
								msg.obj = job;
								mhandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							LogUtil.v(TAG, "-finalI-"+finalI+"----error-----msg-"+error.errorMsg);
							// Listeners get a failure callback for every failed image, so several
							// failures in one job are reported more than once. The
							// UPLOAD_IMG_FAILED posted on each branch takes effect only for the
							// first failure, because uploadImgFailed sets isImagError.
							callBackFaildFinash(job);
							if (error.errorcode == 122) {
								UserHelper.showRelogin();
							} else {
								if (error.errorcode == 124) {
									//未绑定手机
									UserHelper.invokeBindPhone();
								} else {
									//网络返回的错误信息
									Message mesg = mhandler.obtainMessage();
									mesg.what = TOAST_STRING;
									mesg.obj = job;
									Bundle b = new Bundle();
									b.putString(ERROR_MESSAGE_KEY, error.errorMsg);
									mesg.setData(b);
									mhandler.sendMessage(mesg);
									
									Message msg = mhandler.obtainMessage();
									msg.obj = job;
									msg.what = UPLOAD_IMG_FAILED;
									mhandler.sendMessage(msg);
									return;
								}
							}
							Message msg = mhandler.obtainMessage();
							msg.obj = job;
							msg.what = UPLOAD_IMG_FAILED;
							mhandler.sendMessage(msg);
						}
					});
				}
			}
		}
	}
	/**
	 * Posts a START_UPLOAD progress message; for example, current 2 of total 4 becomes 50 in
	 * uploadStart and reaches listeners as "50".
	 */
	private void sendMsgForImageUpload(FileUploader uploader, int current,int total) {
		Message msg = Message.obtain();
		msg.what = START_UPLOAD;
		msg.arg1 = current;
		msg.arg2 = total;
		msg.obj = uploader;
		mhandler.sendMessage(msg);
	}
    
	/**
	 * 根据type判断是一个发话题的请求任务，还是回复话题的请求任务
	 * @param job
	 * @return
	 */
	private AHRequestQueue getQueue(FileUploader job) {
		// Both publish types share queuePublishTopic and replies use mReplyQueue; an unknown type
		// returns null.
		AHRequestQueue queue = null;
		switch (job.getType()) {
		case PUBLISH_ASK:
		case PUBLISH_EDITOR_ASK:
			if (queuePublishTopic == null) {
				queuePublishTopic = new AHRequestQueue(false);
			}
			queue = queuePublishTopic;
			break;
		case REPLY_ASK:
			if (mReplyQueue == null) {
				mReplyQueue = new AHRequestQueue(false);
			}
			queue = mReplyQueue;
			break;
		}
		return queue;
	}
	private void init() {
		// Every toast in this class uses this context, taken from the plugin context when the
		// instance is created.
		mcontext = PluginContext.getInstance().getContext();
	}
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that first calls getInstance. The changes handleMessage makes to job lists and status maps
     * therefore run on that thread, one message at a time.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_UPLOAD:
                    uploadStart(msg);
                    break;
                case UPLOAD_SUCCESS:
                	jobSuccess(msg);
                    break;
                case UPLOAD_FAILURE:
                	jobFailed(msg);
                    break;
                case REPLY_TOPIC_FAILED:
                	jobFailed(msg);
                	break;
                case TOAST_STRING:
                	// Suppressed while isImagError is set, so after the first image failure of a
                	// round, later error messages are not shown.
                	if (!isImagError) {
                	Bundle b = msg.getData();
                	String errorMsg = b.getString(ERROR_MESSAGE_KEY);
                	AHCustomToast.makeTextShow(mcontext, 0, errorMsg);
                	}
                	break;
                case SHOW_TOAST:
                	Bundle bundle = msg.getData();
                	String replyError = bundle.getString(ERROR_MESSAGE_KEY);
                	// The bundle must carry ERROR_MESSAGE_KEY, because contains is called on its
                	// value; text containing REPLY_TEXT_ANSWER_FAIL passes 0 as AHCustomToast's
                	// second argument, and any other text passes 2.
                	if(replyError.contains(REPLY_TEXT_ANSWER_FAIL)){
                		AHCustomToast.makeTextShow(mcontext, 0, replyError);
                	}else{
                		AHCustomToast.makeTextShow(mcontext, 2, replyError);
                	}
                	break;
                case REPLY_TOPIC_SUCCESS:
                	//添加回复成功的跳转页面
                	if(listeners != null && listeners.size() > 0){
               			Bundle replyData = msg.getData();
               			String resultjson = replyData.getString("data");
               			for (UploadListener listener : listeners) {
               				listener.onBackReplyJson(resultjson);
               			}
                		}
                	Message mesg = Message.obtain();
     			   	mesg.what = UPLOAD_SUCCESS;
     			   	mesg.obj = msg.obj;
     			   	mhandler.sendMessage(mesg);
                	break;
                case UPLOAD_IMG_SUCCESS:
                	uploadImgSuccess(msg);
                	break;
                case UPLOAD_IMG_FAILED:
                	uploadImgFailed(msg);
                	break;
            }
        }
    };
    /**
     * 有任何一个图片上传失败，都会走这里
     * @param msg
     */
    private void uploadImgFailed(Message msg){
    	// Only the first failure of an image round acts. It writes 2 under msg.arg1, so the no -1
    	// and no 2 check can no longer pass, drops any queued START_UPLOAD progress, and schedules
    	// the job's failure 3 seconds later.
    	if (!isImagError) {
    		isImagError = true;
    		final FileUploader fileUploader = (FileUploader)msg.obj;
    		switch (fileUploader.getType()) {
    		case PUBLISH_ASK:
    		case PUBLISH_EDITOR_ASK:
    			//标识上传失败
    			publishTopic_StatusMap.put(msg.arg1, 2);
    			mhandler.removeMessages(START_UPLOAD);
    			Message message = mhandler.obtainMessage();
    			message.what = UPLOAD_FAILURE;
    			message.obj = fileUploader;
				mhandler.sendMessageDelayed(message, 3000);
    			break;
    		case REPLY_ASK:
    			//标识上传失败
    			replyTopic_statusMap.put(msg.arg1, 2);
    			mhandler.removeMessages(START_UPLOAD);
    			Message msgIm = mhandler.obtainMessage();
    			msgIm.what = UPLOAD_FAILURE;
    			msgIm.obj = fileUploader;
    			mhandler.sendMessageDelayed(msgIm, 3000);
    			break;
    		}
		}
    }
    /**
     * 每次有一张图片上传成功之后，都会走这里
     * @param msg
     */
    private void uploadImgSuccess(Message msg){
    	// Ignored after a failure in the current round. Otherwise this position's entry goes from
    	// -1 to 1, and the topic is sent only when no -1 or 2 remains: {0:1, 2:-1} waits, while
    	// {0:1, 2:1} publishes.
    	if (!isImagError) {
    		final FileUploader fileUploader = (FileUploader)msg.obj;
    		switch (fileUploader.getType()) {
    		case PUBLISH_ASK:
    		case PUBLISH_EDITOR_ASK:
    			publishTopic_StatusMap.put(msg.arg1, 1);
    			LogUtil.v(TAG, "----判断是否可以发帖---------size="+publishTopic_StatusMap.size()+"--"+(!publishTopic_StatusMap.containsValue(-1) && !publishTopic_StatusMap.containsValue(2)));
    			//所有图片都上传成功后才发帖
    			if(!publishTopic_StatusMap.containsValue(-1) && !publishTopic_StatusMap.containsValue(2))
    			{
    				LogUtil.v(TAG, "-开始发帖..................");
    				publishTopic(fileUploader);
    			}
    			break;
    		case REPLY_ASK:
    			LogUtil.v(TAG, "-----uploadImgSuccess---");
    			replyTopic_statusMap.put(msg.arg1, 1);
    			if(!replyTopic_statusMap.containsValue(-1) && !replyTopic_statusMap.containsValue(2)){
    				clubReplyText(fileUploader);
    			}
    			break;
    		}
    	}
    }
    
    
	/**
	 * 添加监听器
	 * @param receive
	 */
	public void OnReceive(UploadListener receive){
		// Same as addReceive.
		addReceive(receive);
	}
	/**
	 * A copy-on-write list, so the for-each loops that notify listeners walk a snapshot, and a
	 * listener may add or remove listeners during a callback.
	 */
	private CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();
	/**
	 * 添加监听器
	 * @param receive
	 */
	public void addReceive(UploadListener receive){
		// Null and an already registered listener are ignored, so each listener receives an event
		// once per notification loop.
		if(receive != null && !listeners.contains(receive)) 
	    	listeners.add(receive);
	}
	/**
	 * 移除监听器
	 * @param receive
	 */
	public void removeReceive(UploadListener receive){
		// Removing a listener that was never registered does nothing.
		if(listeners != null && listeners.contains(receive))
			listeners.remove(receive);
	}
	/**
	 * 设置监听器
	 * */
	public interface UploadListener {
		/**
		 * On both success and failure, each listener gets both onUploadFinish overloads; the
		 * second adds the job type, the topic id as text and the reply floor.
		 */
		public void onUploadStart(String draftId, int topcId);
		public void onUploading(String draftId, String percent);
		public void onUploadFinish(String draftId, int topicId, boolean isSuccess);
		public void onNotifyList();
		public void onUploadFinish(int type, String topicId, int replyFloor, String currPos, String message, boolean isSuccess);
		
		/**回复讨论跳转回呼*/
		public void onBackReplyJson(String data);
	}
    /**
     * Copies the uploaded URL to the card at the same position as the image entry. A job without a
     * topic is skipped, and a position past the end of the card list makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    private void setReturnUrl2NewPublicTopic(FileUploader fileUploader, PublishEntity entity, int currposition) {
    	NewPublishTopic topic = fileUploader.getmNewPublishTopic();
		if (topic != null) {
			ArrayList<NewTopicCard> topicCardList = topic.getTopiccards();
			NewTopicCard newTopicCard  = topicCardList.get(currposition);
			newTopicCard.setUrl(entity.getReturnUrl());
		}
	}
    /**上传失败的提示*/
    private void uploadfailed(Message msg) {
    	// Message.getData never returns null, so a message posted without a bundle yields empty
    	// error text: publish jobs then show nothing, while replies fall back to REPLY_TEXT_FAIL.
    	FileUploader fileUploader = (FileUploader) msg.obj;
    	Bundle bundle = msg.getData();
    	String error_msg = "";
    	if(bundle != null){
    	   error_msg = bundle.getString(ERROR_MESSAGE_KEY);
    	   if(TextUtils.isEmpty(error_msg)){
    		   error_msg = "";
    	   }
    	}
    	switch (fileUploader.getType()) {
    	case PUBLISH_ASK:
	    case PUBLISH_EDITOR_ASK:
	    	if (!TextUtils.isEmpty(error_msg)) {
	    		AHCustomToast.makeTextShow(mcontext, 0, error_msg);
			}
		    break;
	    case REPLY_ASK:
	    	if (!TextUtils.isEmpty(error_msg)) {
	    		AHCustomToast.makeTextShow(mcontext, 0, error_msg);
			}else{
				AHCustomToast.makeTextShow(mcontext, 2, REPLY_TEXT_FAIL);
			}
	    	break;
    	}
	}
    private void uploadSuccess(Message msg) {
    	// The topic id read here was written into the job by publishTopic, so listeners get the
    	// created id, and for publishes msg.arg1 carries the same id as currPos. An exception from
    	// a listener is caught and logged, and it also stops notification of the listeners after
    	// it.
    	final FileUploader fileUploader = (FileUploader)msg.obj;
    	
    	try {
    		String message = getTopicMessage(fileUploader.getType());
    		AHCustomToast.makeTextShow(mcontext, 1, message);
    		int topicId = fileUploader.getmNewPublishTopic().getTopicmain().getTopicid();
    		if(listeners != null && listeners.size() > 0){
    			for (UploadListener listener : listeners) {
    				//发表讨论的回调
    				listener.onUploadFinish(fileUploader.getDraftId(), topicId, true);
	        		//发表评论（回复讨论跳转的楼层页面）的回呼
    				listener.onUploadFinish(fileUploader.getType(), Integer.toString(topicId), fileUploader.getReplyFloor(), String.valueOf(msg.arg1), message, true);
    			}
    		}
		} catch (ConcurrentModificationException e) {
			LogUtil.e(TAG, "------exception---"+e.toString());
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
  /**上传图片开始*/
	private void uploadStart(Message msg) {
		// The percentage is truncated toward zero: 1 of 3 gives 33.33 and is reported as "33".
		// Nothing is reported once an image of the round has failed.
		if (!isImagError) {
			final int current = msg.arg1;
			final int total = msg.arg2;
			final FileUploader fileUploader = (FileUploader)msg.obj;
			double percent = current / (double)total * 100;
			if(listeners != null && listeners.size() > 0){
				for (UploadListener listener : listeners) {
					listener.onUploading(fileUploader.getDraftId(), ( (int) (percent) ) + ""); 
				}
			}
		}
	}
	
	/**
	 * Reports failure to every listener with the topic id currently in the job, which is still 0
	 * for a question the server has not created, and with empty currPos and message.
	 */
	private void callBackFaildFinash(FileUploader fileUploader) {
		int topicId = fileUploader.getmNewPublishTopic().getTopicmain().getTopicid();
		for (int i =0; i< listeners.size(); i ++) {
			UploadListener listener = listeners.get(i);
			listener.onUploadFinish(fileUploader.getDraftId(), topicId, false);
			listener.onUploadFinish(fileUploader.getType(), Integer.toString(topicId), fileUploader.getReplyFloor(), "", "", false);
		}
	}
	
	/**
	 * Cancels the current publish request, if one was made, but keeps the servant; the next
	 * publishTopic cancels it again before replacing it.
	 */
	public void releaseServant() {	
		if (mPublishAskServant != null) {
			mPublishAskServant.cancel();
		}
	}
	
}
