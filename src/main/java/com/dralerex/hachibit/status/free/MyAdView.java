/*
 * A ViewFlipper that rotates through promotion cards and one nend ad banner, all built once in the
 * constructor. setupAds shuffles the promo indexes together with a marker for the ad, adds the
 * banner at the marker's place, and adds a card for each promoted package that is not installed.
 * When one particular other package is installed it also appends sticker cards. Cards are inflated
 * from one layout and filled from parallel string arrays by index, and the flipper advances every
 * 10 seconds with a sliding animation only if it holds more than one child.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * Of the NendAdListener callbacks only the click one does anything.
 */
public class MyAdView extends ViewFlipper implements NendAdListener {

	public MyAdView(Context context) {
		super(context);
		this.setupAds();
	}

	public MyAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupAds();
	}
	
	private void setupAds() {
		/* 表示順をランダムにする */
		String[] baseIds = getResources().getStringArray(R.array.ad_promo_ids);
		int baseLength = baseIds.length;
		ArrayList<Integer> adNumbers = new ArrayList<Integer>();
		for (int i = 0; i < baseLength; i++)
		{
			adNumbers.add(i);
		}
		// Integer.MAX_VALUE is never a promo index, so it marks the ad's slot. Example: 3 promo
		// ids give [0, 1, 2, MAX], shuffled to something like [2, MAX, 0, 1].
		adNumbers.add(Integer.MAX_VALUE);
		Collections.shuffle(adNumbers);
		
		PackageManager pm = getContext().getPackageManager();

		for (Integer i : adNumbers) {
			// The comparison unboxes i, so it compares values, not object identity.
			if (Integer.MAX_VALUE == i) {
				/* nend 広告 */
				NendAdView adView = new NendAdView(getContext(), 0, "YOUR_NEND_API_KEY");
				adView.setListener(this);
				adView.loadAd();
				this.addView(adView);
				continue;
			}
			
			/* プロモ項目追加 */
			final String packageName = baseIds[i];
			
			try {
				// A successful lookup means the package is installed, so only the
				// NameNotFoundException path adds a card.
				pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				/* インストール済でなければ表示 */
				final int iValue = i;
                View itemView = inflate(this.getContext(), R.layout.sticker_item, null);
				
				// The card image is a drawable named after the package with dots turned into
				// underscores; getIdentifier returns 0 when no such drawable exists.
				final String path = packageName.replace(".", "_");
                final Resources res = getResources();
				
				int resId = res.getIdentifier(path, "drawable", getContext().getPackageName());
				ImageView img = (ImageView) itemView.findViewById(R.id.sticker_image);
					
				img.setImageResource(resId);

				final String[] appName = res.getStringArray(R.array.ad_promo_app_names);
				TextView topText = (TextView) itemView.findViewById(R.id.sticker_top_text);
				final String topStr = appName[iValue];
				topText.setText(topStr);
				
				final String[] msg = res.getStringArray(R.array.ad_promo_msgs);
				TextView downText = (TextView) itemView.findViewById(R.id.sticker_downside_text);
				final String downStr = msg[iValue];
				downText.setText(downStr);

				itemView.setOnClickListener(new PromoClickListener(this, topStr, packageName));
				this.addView(itemView);
				
				continue;
			}
		}
		
        /* LINE がインストールされていればスタンプを追加 */
		try {
			// Sticker cards are added only when this package is installed, and they come after all
			// shuffled items.
			pm.getApplicationInfo("jp.naver.line.android", 0);
			this.addStickers();
		} catch (PackageManager.NameNotFoundException e) { /* インストールなければ無視 */ }
		
		/* 2つ以上のViewが含まれた時だけ動く */
		this.setAutoStart(this.getChildCount() > 1);
		this.setFlipInterval(10000);
		
		// The incoming view slides in from one parent width to the right while the outgoing view
		// slides one width to the left, each over 500 ms with acceleration.
		TranslateAnimation inAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		inAnim.setDuration(500);
		inAnim.setInterpolator(new AccelerateInterpolator());
		this.setInAnimation(inAnim);
		
		TranslateAnimation outAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		outAnim.setDuration(500);
		outAnim.setInterpolator(new AccelerateInterpolator());
		this.setOutAnimation(outAnim);
		
	}
	
	private void addStickers() {
		/* スタンプアイテム追加 */
		final Resources res = getResources();
		// The three sticker arrays are read with the same index, so they must line up.
		String[] stickerIds = res.getStringArray(R.array.ad_promo_sticker_ids);
		String[] titles = res.getStringArray(R.array.ad_promo_sticker_titles);
		String[] msgs = res.getStringArray(R.array.ad_promo_sticker_msgs);
		
		for (int stickerIndex = 0, stickerCount = stickerIds.length; stickerIndex < stickerCount; stickerIndex++) {
			final String id = stickerIds[stickerIndex];
			View itemView = inflate(this.getContext(), R.layout.sticker_item, null);
			
			// Example: id "abc" looks up the drawable sticker_abc.
			final String resName = "sticker_" + id; 
			int resId = res.getIdentifier(resName, "drawable", getContext().getPackageName());
			ImageView img = (ImageView) itemView.findViewById(R.id.sticker_image);
			
			img.setImageResource(resId);
			
			final String top = titles[stickerIndex];
			TextView topText = (TextView) itemView.findViewById(R.id.sticker_top_text);
			topText.setText(top);
			topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
			final String downside = msgs[stickerIndex];
			TextView downText = (TextView) itemView.findViewById(R.id.sticker_downside_text);
			downText.setText(downside);
			downText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
			itemView.setOnClickListener(new StickerClickListener(this, top, id));
			this.addView(itemView);
		}		
	}

	@Override
	public void onReceiveAd(NendAdView adView) {
	}

	@Override
	public void onFailedToReceiveAd(NendAdView adView) {
	}

	@Override
	public void onDismissScreen(NendAdView adView) {
	}

	@Override
	public void onClick(NendAdView adView) {
		// Only clicks are logged; the other ad callbacks are left empty.
		EventLogger.sendEvent("nend");
	}

}
