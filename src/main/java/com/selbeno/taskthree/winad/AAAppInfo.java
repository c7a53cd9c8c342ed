/*
 * Carries one offer from the server's JSON through storage, screens and intents. It is
 * Serializable so that Wpers can pass it to the detail screen as the "item" extra. Several getters
 * read a field stored under a different name; for example, getPackageName returns remarks, which
 * is filled from the JSON key "pn".
 */
package com.selbeno.taskthree.winad;

import java.io.Serializable;

/**
 * One offer, with a field for each stored column. The getters carry the names that the screens use.
 */
public class AAAppInfo implements Serializable {
	/**
	 * Kept fixed, so a serialized offer still reads back after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String clickEffectContent;
	private String styleTitle;
	private String styleText;
	private String stylePicUrl;
	private String desc;
	/**
	 * Filled from the JSON's "scores" with optString, so a missing key leaves "".
	 */
	private String scores;
	private String remarks;
	private String appSize;
	private String status;
	private String randomCode;
	private String scoreProlong;
	private String showNum;
	private String showTime;
	private String waitTime;
	private String signInScore;
	/**
	 * signInNum is the number of sign-ins the offer allows. AdScoreHandler stores an offer for
	 * sign-ins only when it is above 0; a missing JSON key gives 0.
	 */
	private int signInNum;
	/**
	 * signInAlready is shown beside signInNum as progress, for example 2/5.
	 */
	private int signInAlready;
	private long lastSignInTime;

	public String getAdId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Wpers opens this URL to download the offer's APK.
	 */
	public String getAdDownloadUrl() {
		return clickEffectContent;
	}

	public void setClickEffectContent(String clickEffectContent) {
		this.clickEffectContent = clickEffectContent;
	}

	public String getAdName() {
		return styleTitle;
	}

	public void setStyleTitle(String styleTitle) {
		this.styleTitle = styleTitle;
	}

	public String getAdSlogn() {
		return styleText;
	}

	public void setStyleText(String styleText) {
		this.styleText = styleText;
	}

	public String getAdIconUrl() {
		return stylePicUrl;
	}

	public void setStylePicUrl(String stylePicUrl) {
		this.stylePicUrl = stylePicUrl;
	}

	public String getAdDestription() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAdScore() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	/**
	 * Wpers uses this to find the installed app's launch intent when a sign-in row is tapped.
	 */
	public String getPackageName() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public String getScoreProlong() {
		return scoreProlong;
	}

	public void setScoreProlong(String scoreProlong) {
		this.scoreProlong = scoreProlong;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Wpers passes this to Integer.parseInt, so a sign-in row needs numeric text here.
	 */
	public String getSignInScore() {
		return signInScore;
	}

	public void setSignInScore(String signInScore) {
		this.signInScore = signInScore;
	}

	public int getSignInNum() {
		return signInNum;
	}

	public void setSignInNum(int signInNum) {
		this.signInNum = signInNum;
	}

	public int getSignInAlready() {
		return signInAlready;
	}

	public void setSignInAlready(int signInAlready) {
		this.signInAlready = signInAlready;
	}

	public void setLastSignInTime(long lastSignInTime) {
		this.lastSignInTime = lastSignInTime;
	}
}
