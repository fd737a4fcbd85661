/*
 * Sets up the seven interstitial ads kept in Settings fields. newAD must run before getAD, because
 * getAD assigns unit IDs and listeners to those objects; calling newAD again replaces them with
 * ads that have no listeners. Each listener reloads its ad when it is closed and reports opening
 * the ad, and leaving the app from it, to WebAccess with the userId and a per-feature ad code
 * string. getAD itself requests only the flower ad; the others load when requestNewInterstitial is
 * called for them.
 */
package com.dalvetro.talkingjimmy.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ADs {
	
	/**
	 * Ad unit IDs, one per feature, each assigned to the matching Settings ad in getAD.
	 */
	public static final String AD_DANCE = "ca-app-pub-0000000000000000/0000000001";
	public static final String AD_PICTURE = "ca-app-pub-0000000000000000/0000000005";
	public static final String AD_PIANO = "ca-app-pub-0000000000000000/0000000004";
	public static final String AD_FLOWER = "ca-app-pub-0000000000000000/0000000002";
	public static final String AD_MAGIC = "ca-app-pub-0000000000000000/0000000003";
	public static final String AD_SING = "ca-app-pub-0000000000000000/0000000007";
	public static final String AD_STREET = "ca-app-pub-0000000000000000/0000000006";
	
	//test
	public static final String AD_TEST = "ca-app-pub-3940256099942544/1033173712";

	/**
	 * Shared by all ads and overwritten by each request, so it holds only the most recent request.
	 */
	static AdRequest adRequest;

	/**
	 * All seven ads share the given context.
	 */
	public static void newAD(Context context){
		Settings.adDance = new InterstitialAd(context);
		Settings.adStreet = new InterstitialAd(context);
		Settings.adPicture = new InterstitialAd(context);
		Settings.adPiano = new InterstitialAd(context);
		Settings.adMagic = new InterstitialAd(context);
		Settings.adFlower = new InterstitialAd(context);
		Settings.adSing = new InterstitialAd(context);
	}

	/**
	 * Every listener captures userId, so reports use the id passed here even if Settings.userId
	 * changes later.
	 */
	public static void getAD(final String userId) {
		
		Settings.adDance.setAdUnitId(AD_DANCE);
		Settings.adDance.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				// Reloading on close leaves the ad ready for its next show.
				requestNewInterstitial(Settings.adDance);
			}
			
			@Override
			public void onAdOpened() {
				// The code dance tags both the view and the click report; the other ads follow the
				// same pattern with their own code.
				new WebAccess().watchAd(userId, "dance");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "dance");
				super.onAdLeftApplication();
			}
		});
		Settings.adStreet.setAdUnitId(AD_STREET);
		Settings.adStreet.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adStreet);
			}
			
			@Override
			public void onAdOpened() {
				// The code sent for this ad is streetDance, not the shorter street used in its
				// field name.
				new WebAccess().watchAd(userId, "streetDance");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "streetDance");
				super.onAdLeftApplication();
			}
		});
		
		Settings.adPicture.setAdUnitId(AD_PICTURE);
		Settings.adPicture.setAdListener(new AdListener() {
			
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adPicture);
			}
			
			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "picture");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "picture");
				super.onAdLeftApplication();
			}
		});
		
		Settings.adPiano.setAdUnitId(AD_PIANO);
		Settings.adPiano.setAdListener(new AdListener() {
			
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adPiano);
			}
			
			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "piano");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "piano");
				super.onAdLeftApplication();
			}
		});
		
		Settings.adFlower.setAdUnitId(AD_FLOWER);
		// Flower is the only ad requested here, right after its unit ID is set, which loadAd
		// needs.
		requestNewInterstitial(Settings.adFlower);
		Settings.adFlower.setAdListener(new AdListener() {
			
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adFlower);
			}
			
			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "flower");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "flower");
				super.onAdLeftApplication();
			}
		});
		
		Settings.adMagic.setAdUnitId(AD_MAGIC);
		Settings.adMagic.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adMagic);
			}
			
			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "magic");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "magic");
				super.onAdLeftApplication();
			}
		});
		
		Settings.adSing.setAdUnitId(AD_SING);
		Settings.adSing.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				requestNewInterstitial(Settings.adSing);
			}
			
			@Override
			public void onAdOpened() {
				new WebAccess().watchAd(userId, "sing");
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication() {
				new WebAccess().clickAd(userId, "sing");
				super.onAdLeftApplication();
			}
		});
		
	}

	/**
	 * Builds a new default request on each call.
	 */
	public static void requestNewInterstitial(InterstitialAd ad) {
		adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);

	}
	
}
