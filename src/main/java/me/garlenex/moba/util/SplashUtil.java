/*
 * Shows splash images read from an XML asset one after another, each faded in, held for its own
 * duration and faded out, then holds the last one on a repeating countdown until the caller asks
 * to finish. setContext must run first: it inflates the view and fills the image list that start,
 * fadeIn, fadeWait and fadeOut walk through by currentIndex, each animation end calling the next
 * step. After the last image's hold the listener gets onSplashWaitFinished and the countdown
 * begins. Once finishWhenTimerFinished has been called, a tick fades out the last image and
 * splashFinish reports onSplashFinished. The boolean flags are shared with the activity listener,
 * which pauses and resumes the countdown.
 */
package me.garlenex.moba.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.utils.ResourceUtil;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 用于启动图相关内容
 */
public class SplashUtil {
	private ImageView mSplashImg;
	private FrameLayout mContainer;

	private Activity mActivity;
	private SplashEventListener mListener;

	private CountDownTimer mCountDownTimer; // 倒计时，注意更新频率

	// activity生命周期监听
	private ActivityListener mActivityListener = new ActivityListener() {
		@Override
		public void onPause() {
			// While paused the countdown is cancelled; the bTimerHasStart check keeps the timer
			// from being touched before startCountDownTimer has created it.
			bActivityPause = true;
			if (!bTimerHasFinish && bTimerHasStart) {
				mCountDownTimer.cancel();
			}
		}

		@Override
		public void onResume() {
			bActivityPause = false;
			if (!bTimerHasFinish && bTimerHasStart) {
				// CountDownTimer.start runs the full duration again, not the time left, so a pause
				// resets the countdown.
				mCountDownTimer.start();
			}
		}
	};

	public void setContext(Activity mainActivity, SplashEventListener listener) {
		mListener = listener;
		mActivity = mainActivity;
		// The layout's root must be a FrameLayout holding an ImageView with id splashImg, or these
		// casts fail.
		mContainer = (FrameLayout) mActivity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(mActivity, "layout_splash"), null);
		mSplashImg = (ImageView) mContainer.findViewById(ResourceUtil.getId(mActivity, "splashImg"));
		// The list is created anew here, so calling setContext again drops images loaded earlier.
		mSplashImages = new ArrayList<>();

		// A missing or malformed config is only printed, and the splash then runs with an empty
		// image list.
		try {
			loadConfigs();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * splashImg部分是fade in-wait-fade out的过程，等待时间由Duration指定
	 */
	private class SplashImage {
		public Bitmap Bitmap;
		public int Duration;

		/**
		 * loadConfigs drops entries with no bitmap or with a duration of zero or less.
		 */
		public boolean isValid() {
			return Bitmap != null && Duration > 0;
		}
	}

	private int currentIndex;
	private List<SplashImage> mSplashImages;
	/**
	 * Milliseconds for the countdown; it stays 0 when the config has no timer element.
	 */
	private long mTimerDuration;

	/**
	 * Only direct children named timer and images are read, and other elements and attributes are
	 * ignored. A repeated timer element or attribute overwrites the earlier value, so the last one
	 * wins.
	 */
	private void loadConfigs() throws DocumentException, IOException {
		SAXReader reader = new SAXReader();
		Document document;
		try (InputStream is = mActivity.getAssets().open("splashConfig.xml")) {
			document = reader.read(is);
		}
		Element root = document.getRootElement();
		Iterator elementIterator = root.elementIterator();
		while (elementIterator.hasNext()) {
			Element element = (Element) elementIterator.next();
			if (element.getName().equals("timer")) {
				Iterator iterator = element.attributeIterator();
				while (iterator.hasNext()) {
					Attribute attribute = (Attribute) iterator.next();
					if (attribute.getName().equals("duration")) {
						mTimerDuration = Long.valueOf(attribute.getValue());
					}
				}
			} else if (element.getName().equals("images")) {
				// Every child of images counts as one image whatever its tag, and images are kept
				// in document order.
				Iterator imageIterator = element.elementIterator();
				while (imageIterator.hasNext()) {
					Element imageElement = (Element) imageIterator.next();
					Iterator iterator = imageElement.attributeIterator();
					SplashImage splashImage = new SplashImage();
					while (iterator.hasNext()) {
						Attribute attribute = (Attribute) iterator.next();
						if (attribute.getName().equals("src")) {
							// Bitmap太大容易oom
							String imgSrc = attribute.getValue();
							splashImage.Bitmap = ResourceUtil.createBitmap(mActivity, imgSrc);
						} else if (attribute.getName().equals("duration")) {
							splashImage.Duration = Integer.valueOf(attribute.getValue());
						}
					}
					if (splashImage.isValid()) {
						mSplashImages.add(splashImage);
					}
				}
			}
		}
	}

	public View getView() {
		return mContainer;
	}

	/**
	 * bNeedTimerFinish is set by finishWhenTimerFinished. bTimerHasFinish is set once a tick has
	 * acted on it, which stops both the restart in onFinish and the pause handling.
	 */
	private boolean bNeedTimerFinish; // 是否需要等待计时器结束
	private boolean bTimerHasStart;
	private boolean bTimerHasFinish;
	private boolean bActivityPause;

	/**
	 * Before the last hold this makes every later fadeWait skip its delay; after it, the next
	 * countdown tick, within about 100 ms, fades out.
	 */
	public void finishWhenTimerFinished() {
		bNeedTimerFinish = true;
	}

	// 开始播放启动图
	public void start() {
		// start clears the flags, so a finish request made before start is lost.
		bNeedTimerFinish = false;
		bTimerHasStart = false;
		bTimerHasFinish = false;
		bActivityPause = false;
		// The listener stays registered until splashFinish removes it.
		SDK.getInstance().addActivityListener(mActivityListener);

		this.currentIndex = 0;

		// 显示首张图片
		if (mSplashImages.size() > 0) {
			mSplashImg.setImageBitmap(mSplashImages.get(0).Bitmap);
		}
		this.fadeIn();
	}

	// 有多少张图片即执行多少次fadeIn/fadeWait/fadeOut
	private void fadeIn() {
		// 渐入
		Animation fade = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnimId(mActivity, "fade_in"));
		mSplashImg.startAnimation(fade);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fadeWait();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void fadeWait() {
		// With a finish request the hold is skipped and the image fades out at once. Example:
		// three images with the request made during the first fade in: each still fades in and
		// out, none is held, no countdown starts, and onSplashWaitFinished never fires.
		if (bNeedTimerFinish) {
			this.fadeOut();
		} else {
			// With an empty image list there is nothing to wait on: the wait ends at once, as after
			// the last image.
			int duration = mSplashImages.isEmpty() ? 0 : mSplashImages.get(this.currentIndex).Duration;
			// Each wait creates a new Timer, whose thread ends once its one task has run. The task
			// hops back to the UI thread because views may only be touched there.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The last image does not fade out here; it stays on screen until a
							// countdown tick sees a finish request.
							if (currentIndex + 1 >= mSplashImages.size()) {
								// 最后一张启动图，开始倒计时并通知等待结束
								startCountDownTimer();
								mListener.onSplashWaitFinished();
							} else {
								fadeOut();
							}
						}
					});
				}
			}, duration);
		}
	}

	private void fadeOut() {
		// 渐出
		Animation fade = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnimId(mActivity, "fade_out"));
		mSplashImg.startAnimation(fade);
		fade.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ResourceUtil.recycleImageView(mSplashImg);
				// After the last image the run ends; otherwise the index moves on and the next
				// bitmap is set before its fade in.
				if (currentIndex + 1 >= mSplashImages.size()) {
					splashFinish();
				} else {
					currentIndex += 1;
					mSplashImg.setImageBitmap(mSplashImages.get(currentIndex).Bitmap);
					fadeIn();
				}
			}
		});
	}

	private void splashFinish() {
		// Clearing the list means start cannot replay the images without another setContext.
		mSplashImages.clear();
		if (mListener != null) {
			mListener.onSplashFinished();
		}
		SDK.getInstance().removeActivityListener(mActivityListener);
	}

	private void startCountDownTimer() {
		// Set before the timer exists so the activity listener treats the countdown as running. If
		// the activity is paused now, the timer is only created here and onResume starts it.
		bTimerHasStart = true;
		// 倒计时
		// A missing or zero timer still runs one tick: a countdown of 0 would finish at once and
		// start over without end.
		mCountDownTimer = new CountDownTimer(Math.max(mTimerDuration, 100), 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks come every 100 ms. The first tick that sees a finish request acts on it,
				// and bTimerHasFinish keeps later ticks from fading out again.
				if (bNeedTimerFinish && !bTimerHasFinish) {
					bTimerHasFinish = true;
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCountDownTimer.cancel();
							fadeOut();
						}
					});
				}
			}

			@Override
			public void onFinish() {
				// Without a handled finish request the countdown starts over, so that its ticks
				// still read a request that comes later.
				if (!bTimerHasFinish) {
					start();
				}
			}
		};
		if (!bActivityPause) {
			mCountDownTimer.start();
		}
	}

	/**
	 * 启动图播放完毕的回调，用于通知游戏可以开始执行后续逻辑
	 */
	public interface SplashEventListener {
		void onSplashFinished();
		void onSplashWaitFinished();
	}
}
