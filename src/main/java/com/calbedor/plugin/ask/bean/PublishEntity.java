/*
 * Carries the draft of a post between screens as one Serializable value: the post kind, its text,
 * image and video paths, video size and timing, compression state, and the upload token, key,
 * address and mode. All state lives in fields that plain getters and setters read and write,
 * except compressedStatus, which is a public field. The int constants give the codes meant for
 * type, uploadMode and compressedStatus, but no setter checks them. Only setOldContent changes its
 * input before storing it.
 */
package com.calbedor.plugin.ask.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 发表主题entity 
 * PublishActivity启动需要此数据
 */
public class PublishEntity implements Serializable{
	
	//图文主题
	public static  final int IMAGE_TEXT = 1;
	//仅文字主题
	public static  final int ONLY_TEXT = 2;
	//视屏主题
	public static  final int VIDEO_TEXT = 3;
	//其他主题
	public static  final int OTHER = 4;
	
	//非续传
	public static  final int FORM_UPLOAD = 1;
	//续传
	public static  final int RESUME_UPLOAD = 2;
	
	//非压缩状态
	public static final int UNCOMPRESS = 0;
	//压缩状态中
	public static final int COMPRESSING = 1;
	//压缩完成
	public static final int COMPRESS_OK = 2;
	
	/**
	 * The source video path is kept apart from videoDir; nothing in this class copies one into the
	 * other.
	 */
	public String getRawVideoDir() {
		return rawVideoDir;
	}

	public void setRawVideoDir(String rawVideoDir) {
		this.rawVideoDir = rawVideoDir;
	}

	/**
	 * isCompressed is a plain flag separate from compressedStatus. Neither setter updates the
	 * other, so code that reads one must not assume the other matches.
	 */
	public boolean isCompressed() {
		return isCompressed;
	}

	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}
	
	
	/**
	 * Most String fields start as empty strings rather than null, so a fresh entity can be read
	 * without null checks. Every setter except setOldContent stores whatever it gets, including
	 * null.
	 */
	private String videoDir="";//视频所在的地址 
	private String rawVideoDir = "";//源视频路径
	private String smallImg = "";//小图
	private String image=""; // 车主证URL和地址
	
	private String content = "";//图文描述
	private int rotateCount = 0;//旋转次数
	private String returnUrl = "";//图片压缩后URL
	/**
	 * Defaults to IMAGE_TEXT (1). setType stores any int, so codes outside 1 to 4 pass through
	 * unchanged.
	 */
	private int type = IMAGE_TEXT;//发表主题类型 --- 1 图文发表 2 .仅文字发表 3.视屏发表  4.others···（预留）
	private int height = 0;//高度
	private int width = 0;//宽度
	private String posterURL = "";//封面路径
	private String videoPk = ""; // 视频首次发表 服务端生成的唯一id
	private String videoSp = ""; // 视频首次发表 服务端生成的分片大小
	
	private String videoDuration = "";
	
	private boolean isCompressed = false; // true 看视频必传boff参数，false 则不传
	
	private long uploadtime = 0; //点击发表主题的时间（时间戳）
	private long videoSize = 0;
	private String uploadToken = "";//七牛上传视频的验证 Token
	private String fileKey = "";//七牛上传视频需要的唯一key
	private String uploadUrl = "";//七牛上传视频返回的服务器地址
	/**
	 * Defaults to RESUME_UPLOAD (chunked, resumable); FORM_UPLOAD is the other mode. No check stops
	 * other values.
	 */
	private int uploadMode = RESUME_UPLOAD;//上传模式 1:表单上传    2:分片（续传）上传
	private String _vid = "";		//视频服务器上唯一id
	/**
	 * Public and without accessors, so callers read and write it directly. It is meant to hold
	 * UNCOMPRESS (0), COMPRESSING (1) or COMPRESS_OK (2), and this class never changes it after
	 * the initial UNCOMPRESS.
	 */
	public int compressedStatus = UNCOMPRESS;	//视频压缩状态
	
	private String oldContent = "";//为记录上次输入没发bbs的一份缓存
	/**
	 * itemId, cardid and saveTime have no initializer, so they start as 0, 0 and null. saveTime is
	 * the only String field that is null on a new entity.
	 */
	private long itemId;
	private String otherattribute_type = "";
	private int cardid;
	private String saveTime;  // 图片URL保存时间

	/**
	 * Leaves every field at the defaults declared above; no setter has to be called before the
	 * entity is passed on.
	 */
	public PublishEntity() {}
	
	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getRotateCount() {
		return rotateCount;
	}

	public void setRotateCount(int rotateCount) {
		this.rotateCount = rotateCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getVideoDir() {
		return videoDir;
	}


	public void setVideoDir(String videoDir) {
		this.videoDir = videoDir;
	}

	public String getPosterURL() {
		return posterURL;
	}

	public void setPosterURL(String posterURL) {
		this.posterURL = posterURL;
	}

	public String getVideoPk() {
		return videoPk;
	}

	public void setVideoPk(String videoPk) {
		this.videoPk = videoPk;
	}

	public String getVideoSp() {
		return videoSp;
	}

	public void setVideoSp(String videoSp) {
		this.videoSp = videoSp;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}
	public long getVideoSize() {
		return videoSize;
	}

	public long getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(long uploadtime) {
		this.uploadtime = uploadtime;
	}
	public String getUploadToken() {
		return uploadToken;
	}
	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
	public String getFileKey() {
		return fileKey;
	}
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
	public String getUploadUrl() {
		return uploadUrl;
	}
	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	public int getUploadMode() {
		return uploadMode;
	}
	public void setUploadMode(int uploadMode) {
		this.uploadMode = uploadMode;
	}

	public String get_vid() {
		return _vid;
	}

	public void set_vid(String _vid) {
		this._vid = _vid;
	}
	
	public String getOtherattribute_type() {
		return otherattribute_type;
	}

	public void setOtherattribute_type(String otherattribute_type) {
		this.otherattribute_type = otherattribute_type;
	}

	public int getCardid() {
		return cardid;
	}

	public void setCardid(int cardid) {
		this.cardid = cardid;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	
	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getOldContent() {
		return oldContent;
	}

	public void setOldContent(String oldContent) {
		// TextUtils.isEmpty treats null and a zero-length string alike, so either one stores ""
		// and getOldContent never returns null. A string of spaces is kept as given.
		this.oldContent = TextUtils.isEmpty(oldContent)?"":oldContent;
	}
	
}
