/*
 * Runs a sound-effects screen. It builds an Equalizer, a BassBoost and a Virtualizer on audio
 * session 0, which the platform treats as the global output mix, plus a waveform Visualizer, and
 * ties them to rotary VolumnBar dials and five VerticalSeekBar band sliders. Rotate3DView flips
 * between a dial face and an equalizer face. setPreset applies a row of the EQValues tables to the
 * sliders, labels and bands, and stores its index under "preset" in the "settings" preferences, so
 * settings must be loaded first. onResume rebuilds the visualizer, applies the notification and
 * flip preferences, and runs ad consent and loading. Back presses may show an interstitial ad
 * before finishing.
 */
package com.zenratia.equalizer.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.appizona.yehiahd.fastsave.FastSave;
import com.coding.rotate3d.Rotate3DView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.equalizer.play.beans.EQValues;
import com.zenratia.equalizer.play.beans.PresetEQAdapter;
import com.zenratia.equalizer.play.widget.VerticalSeekBar;
import com.zenratia.equalizer.play.widget.VisualizerView;
import com.zenratia.equalizer.play.widget.VolumnBar;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	
	/**
	 * Assigned in onResume and again on first focus; setPreset writes through it, so it must be
	 * set before any preset is applied.
	 */
	private SharedPreferences settings;
	/**
	 * Lets onWindowFocusChanged apply the saved preset only once per activity instance.
	 */
	private boolean isFirstStart						= true;
	View virtualizerContainer 							= null;
	View equalizerContainer 							= null;
	private int maxVolumn;
	private int curVolumn;
	/**
	 * Band level limits in millibels from the Equalizer; every slider-to-level conversion scales
	 * between minEQLevel and maxEQLevel.
	 */
	private short maxEQLevel;
	private short minEQLevel;
	private VolumnBar volumnBar 						= null;
	private VolumnBar vbBass 							= null;
	private VolumnBar vbStereo 							= null;
	private VerticalSeekBar eq60Hz 						= null;
	private VerticalSeekBar eq230Hz 					= null;
	private VerticalSeekBar eq910Hz 					= null;
	private VerticalSeekBar eq3600Hz 					= null;
	private VerticalSeekBar eq14000Hz 					= null;
	private TextView eq60HzText 						= null;
	private TextView eq230HzText 						= null;
	private TextView eq910HzText 						= null;
	private TextView eq3600HzText 						= null;
	private TextView eq14000HzText 						= null;
	private ImageView playBtn 							= null;
	private VisualizerView visualizerView 				= null;
	private Visualizer visualizer 						= null;
	private AudioManager audioMananger 					= null;
	private Equalizer equalizer 						= null;
	/**
	 * Read from the "flipAnimation" preference in each onResume; picks between the 3D rotation and
	 * an instant visibility swap.
	 */
	private boolean flipAnimationEnable					= true;
	private TextView presetSoundEffectName 				= null;
	private ListView presetEQList 						= null;
	private ImageView mask 								= null;
	private boolean isPresetListShow 					= false;
	private ImageView shadow 							= null;
	/**
	 * Tracks the toggle; preset list clicks are ignored while it is false, and setEqualizerEnable
	 * flips it.
	 */
	private boolean isEqualizerEnable 					= true;
	private ImageView ivToggle 							= null;
	private BassBoost bassBoost 						= null;
	private Virtualizer stereo 							= null;
	private ImageView ivQuit 							= null;
	private Rotate3DView rotate3dView 					= null;
	private FrameLayout giftLayout 						= null;
	private TextView giftNum 							= null;

	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	/**
	 * The last created instance; onCreate finishes the previous one so only one stays open.
	 */
	private static MainActivity mainActivity;
	/**
	 * Set in onResume before AdMobConsent because the consent process is given this activity.
	 */
	public static Activity activity;
	Context ctx;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest;
	AdRequest interstitial_adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);

			if (mainActivity != null) {
				// close the current mainactivity when a new one arrives.
				mainActivity.finish();
			}
			mainActivity = this;

			// Filled before initViews and before any setPreset call, since setPreset reads a name
			// from this array by the same index as the band tables. The nine entries must line up
			// with the EQValues rows.
			EQValues.soundEffect = new String[]{getString(R.string.equalize_normal)
					, getString(R.string.equalize_hiphop)
					, getString(R.string.equalize_rock)
					, getString(R.string.equalize_dance)
					, getString(R.string.equalize_popular)
					, getString(R.string.equalize_latin)
					, getString(R.string.equalize_metal)
					, getString(R.string.equalize_classical)
					, getString(R.string.equalize_flat)};

			// Builds the views and all audio effects. If this throws, the catch below turns it
			// into a RuntimeException.
			initViews(this);
			ctx = this;
		}
		catch(Exception EE)
		{
			// Without its effects and views the activity can't work: the failure is not hidden.
			throw new RuntimeException(EE);
		}
	}

	/**
	 * Posts a tap-to-open notification under id 0. hideNotification's cancelAll removes it too.
	 */
	public void showNotification() {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle("Bass Equalizer Running...!")
						.setContentText("Tap To Open Bass Equalizer")
						.setAutoCancel(true);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, MainActivity.class);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same request code 0
		// instead of reusing its extras.
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						this,
                        0,
						resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
				);

		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(0, mBuilder.build());
	}

	/**
	 * Removes only the notification with the given id, unlike hideNotification, which clears them
	 * all.
	 */
	public void cancelNotification(int notificationID) {

		if (Context.NOTIFICATION_SERVICE!=null){
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationID);
		}
	}
	
	/**
	 * The order matters. The effects and stream volumes are read before the dials are set up,
	 * because initSoundEffectViews divides by maxVolumn and reads the effect strengths. The
	 * equalizer views come last so their listeners find the equalizer already built.
	 */
	private void initViews(Context context) {
		rotate3dView = (Rotate3DView) findViewById(R.id.rotate3dView);
		virtualizerContainer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_virtualizer, null);
		equalizerContainer = getLayoutInflater().inflate(R.layout.layout_equalizer, null);
		giftLayout = (FrameLayout) virtualizerContainer.findViewById(R.id.gift_areaNew);
		giftNum = (TextView) virtualizerContainer.findViewById(R.id.gift_countNew);
		// The dial layout is the front face and the band layout the back face; the click handlers
		// rotate between them.
		rotate3dView.setFrontView(virtualizerContainer);
		rotate3dView.setBackView(equalizerContainer);
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		rotate3dView.setDepthZ(500);
		rotate3dView.setAnimationDuration(300);
		
		audioMananger = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Priority 0 on session 0 attaches the effect to the output mix rather than to a single
		// player.
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
		minEQLevel = equalizer.getBandLevelRange()[0];
		maxEQLevel = equalizer.getBandLevelRange()[1];
		maxVolumn = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);

		bassBoost = new BassBoost(0, 0);
		bassBoost.setEnabled(true);
		// Strength is only written when the device reports support; otherwise the effect stays
		// enabled at its default.
		if (bassBoost.getStrengthSupported()) {
			bassBoost.setStrength(bassBoost.getRoundedStrength());
		}

		stereo = new Virtualizer(0, 0);
		stereo.setEnabled(true);
		if (stereo.getStrengthSupported()) {
			stereo.setStrength(stereo.getRoundedStrength());
		}

		initSoundEffectViews(context);
		initVirtualizerView(context);
		initEqualizerViews(context);
		
		ivQuit = (ImageView) findViewById(R.id.ivQuitNew);
		ivQuit.setOnLongClickListener(new OnQuitLongClickListener());
	}
	
	/**
	 * Posts a titled notification with the launcher bitmap as its large icon. It uses
	 * R.mipmap.ic_launcher as the notification id, so a second call replaces the first.
	 */
	public void showNotification(Context contexts)
	{
		NotificationManager notificationmanager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder( this );
		String title = getString(R.string.notifi_name);

		notificationbuilder.setContentTitle( title )
				.setSmallIcon( R.mipmap.ic_launcher );

		Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.mipmap.ic_launcher );
		notificationbuilder.setLargeIcon( bitmap );

		notificationmanager.notify( R.mipmap.ic_launcher, notificationbuilder.build() );
	}

	private void hideNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	/**
	 * Sets up three dials: music volume, bass boost and virtualizer strength. Each takes a
	 * progress from 0 to 1 and reports changes through its own listener.
	 */
	private void initSoundEffectViews(Context context) {
		volumnBar = (VolumnBar) findViewById(R.id.volumnBarNew);
		vbBass = (VolumnBar) findViewById(R.id.vbBassNew);
		vbStereo = (VolumnBar) findViewById(R.id.vbStereoNew);
		
		volumnBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
		volumnBar.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
		volumnBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
		volumnBar.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
		volumnBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// Starts the dial at the current share of the stream. For example, volume 5 of max 15
		// gives 0.333.
		volumnBar.setProgress((float) curVolumn / maxVolumn);
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());
		
		vbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbBass.setStartAngle(140);
		vbBass.setMaxSweepAngle(260);
		float bassProgress = 0f;
		if (bassBoost.getStrengthSupported()) {
			// Effect strengths run from 0 to 1000, so a rounded strength of 500 shows the dial at
			// 0.5. It stays 0 when strength is unsupported.
			bassProgress = bassBoost.getRoundedStrength() / 1000f;
		}
		vbBass.setProgress(bassProgress);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());
		
		vbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(140);
		vbStereo.setMaxSweepAngle(260);
		float stereoProgress = 0f;
		if (stereo.getStrengthSupported()) {
			stereoProgress = stereo.getRoundedStrength() / 1000f;
		}
		vbStereo.setProgress(stereoProgress);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}
	
	/**
	 * Called from initViews and again from every onResume, so each resume gets a fresh Visualizer
	 * bound to session 0.
	 */
	private void initVirtualizerView(Context context) {
		playBtn = (ImageView) findViewById(R.id.playNew);
		visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
		// The visualizer must be disabled while the capture size is set and enabled only after the
		// listener is registered. Only waveform data is requested, at half the maximum capture
		// rate. onResume builds it again, so the one it replaces is released first.
		if (visualizer != null)
			visualizer.release();
		visualizer = new Visualizer(0);
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

					@Override
					public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
						// Only waveform bytes go to the view; the FFT callback stays empty because
						// FFT capture is off in the registration below.
						visualizerView.updateVisualizer(waveform);
					}

					@Override
					public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}
	
	/**
	 * Wires five band sliders. Each listener gets the band index 0 to 4 that setPreset and
	 * restorePreset use for the same slider. Any exception here is printed and setup stops
	 * partway, so later sliders or labels may stay null.
	 */
	private void initEqualizerViews(Context context) {
		try {

			presetEQList = (ListView) findViewById(R.id.prsetEQListNew);
			presetEQList.setAdapter(new PresetEQAdapter(context));
			presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());

			mask = (ImageView)  findViewById(R.id.maskNew);
			shadow = (ImageView)  findViewById(R.id.shadowNew);
			ivToggle = (ImageView)  findViewById(R.id.ivToggleNew);
			presetSoundEffectName = (TextView)  findViewById(R.id.presetSoundEffectNameNew);
			// The preset list starts hidden, and clicks on the mask close it again.
			showPresetList(false);
			isPresetListShow = false;

			eq60Hz = (VerticalSeekBar)  findViewById(R.id.eqSeekbar60New);
			eq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			eq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			eq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			eq60Hz.setThumbRes(R.drawable.ic_seekbar);
			eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));

			eq230Hz = (VerticalSeekBar)  findViewById(R.id.eqSeekbar230New);
			eq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			eq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			eq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			eq230Hz.setThumbRes(R.drawable.ic_seekbar);
			eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));

			eq910Hz = (VerticalSeekBar)  findViewById(R.id.eqSeekbar910New);
			eq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			eq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			eq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			eq910Hz.setThumbRes(R.drawable.ic_seekbar);
			eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

			eq3600Hz = (VerticalSeekBar)  findViewById(R.id.eqSeekbar36kNew);
			eq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			eq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			eq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			eq3600Hz.setThumbRes(R.drawable.ic_seekbar);
			eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

			eq14000Hz = (VerticalSeekBar)  findViewById(R.id.eqSeekbar14kNew);
			eq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
			eq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
			eq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
			eq14000Hz.setThumbRes(R.drawable.ic_seekbar);
			eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));

			eq60HzText = (TextView)  findViewById(R.id.eq60TextNew);
			eq230HzText = (TextView)  findViewById(R.id.eq230TextNew);
			eq910HzText = (TextView)  findViewById(R.id.eq910TextNew);
			eq3600HzText = (TextView)  findViewById(R.id.eq36kTextNew);
			eq14000HzText = (TextView)  findViewById(R.id.eq14kTextNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Releases the native effect and visualizer objects after the superclass call. They are not
	 * rebuilt on this instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		equalizer.release();
		bassBoost.release();
		stereo.release();
		visualizer.release();
	}
	
	/**
	 * The saved preset is applied only once the window first has focus. By then onResume has
	 * loaded settings and the sliders are laid out. Index 0 is used when nothing is stored.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirstStart) {
			settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			setPreset(settings.getInt("preset", 0));
			isFirstStart = false;
		}
	}
	
	/**
	 * Click handler for the dial face, dispatched on the id of the clicked view.
	 */
	public void onVirtualizerClick(View v) {
		switch (v.getId()) {
			case R.id.playNew:
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Intent.ACTION_MUSIC_PLAYER's value: the SDK compiled against no longer holds it.
				intent.setAction("android.intent.action.MUSIC_PLAYER");
				// If no activity answers the music-player action, the intent is changed to a main
				// launch in the music app category. It keeps the NEW_TASK flag.
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
				if(list.size()>0)
					startActivity(intent);
				else{
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_APP_MUSIC);
					startActivity(intent);
				}
				break;
			case R.id.ivEqualizerNew:
				// When this flag is true the 3D rotation runs. The containers are swapped
				// instantly only when it is false.
				if (!flipAnimationEnable) {
					virtualizerContainer.setVisibility(View.INVISIBLE);
					equalizerContainer.setVisibility(View.VISIBLE);
				} else {
					rotate3dView.rotateFrontViewToBackView();
				}
				break;
			case R.id.gift_areaNew:
				break;
			case R.id.ivMinNew:
				// Sends the task to the background without finishing, so the effects keep running.
				moveTaskToBack(true);
				break;
			case R.id.ivQuitNew:
				// Resets the bands to preset 0, stores that index and clears every notification of
				// this app.
				setPreset(0);
				hideNotification();
				showScore();
				break;
		}
	}
	
	/**
	 * Click handler for the equalizer face. The preset list opens and closes only while the
	 * equalizer is on.
	 */
	public void onEqualizerClick(View v) {
		switch (v.getId()) {
			case R.id.ivBackNew:
				// Mirrors the flip in onVirtualizerClick: rotation when the flag is true, instant
				// swap otherwise.
				if (!flipAnimationEnable) {
					virtualizerContainer.setVisibility(View.VISIBLE);
					equalizerContainer.setVisibility(View.INVISIBLE);
				} else {
					rotate3dView.rotateBackViewToFrontView();
				}
				break;
			case R.id.prestSoundEffectNew:
				if (isEqualizerEnable)
					showPresetList(true);
				break;
			case R.id.ivToggleNew:
				setEqualizerEnable(!isEqualizerEnable);
				break;
			case R.id.maskNew:
				if (isEqualizerEnable)
					showPresetList(false);
				break;
		}
	}
	
	/**
	 * The mask and the list always change visibility together, and the flag follows them.
	 */
	private void showPresetList(boolean isShow) {
		if (isShow) {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}
		isPresetListShow = isShow;
	}
	
	/**
	 * Precondition: settings and all five sliders and labels exist, and index is a valid row of
	 * EQValues. Each band gets the slider position, the label text and the device level from the
	 * same table value. The index is committed synchronously.
	 */
	private void setPreset(int index) {
		eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[index]));
		eq60HzText.setText(EQValues.se60Hz[index] + "");
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[index]));
		eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[index]));
		eq230HzText.setText(EQValues.se230Hz[index] + "");
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[index]));
		eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[index]));
		eq910HzText.setText(EQValues.se910Hz[index] + "");
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[index]));
		eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[index]));
		eq3600HzText.setText(EQValues.se3600Hz[index] + "");
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[index]));
		eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[index]));
		eq14000HzText.setText(EQValues.se14000Hz[index] + "");
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[index]));

		presetSoundEffectName.setText(EQValues.soundEffect[index]);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("preset", index);
		editor.commit();
	}
	
	/**
	 * Maps a preset level from -15 to 15 onto slider progress, with +15 at 0 and -15 at 1. For
	 * example, level 6 gives (6 - 15) / -30 = 0.3.
	 */
	private float caculateVSeekProgress(int level) {
		return (level - 15) / -30f;
	}
	
	/**
	 * Inverse of caculateVSeekProgress: progress 0.3 gives round(-9) + 15 = 6.
	 */
	private int caculateLevelByProgress(float progress) {
		return Math.round(progress * -30f) + 15;
	}
	
	/**
	 * Scales a level from -15 to 15 linearly onto the device range. With -1500 to 1500 millibels,
	 * level 6 gives 21 / 30 * 3000 - 1500 = 600.
	 */
	private short caculateEQLevel(int level) {
		return (short) ((level + 15) / 30F * (maxEQLevel - minEQLevel) + minEQLevel);
	}
	
	/**
	 * Turning it off sets the bands to preset 0 levels but leaves the sliders where they are.
	 * Turning it back on writes the slider positions back through restorePreset. Either way, the
	 * sliders, dials and all three effects then follow the flag.
	 */
	private void setEqualizerEnable(boolean isEnable) {
		if (isEnable) {
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		} else {
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}
		eq60Hz.setEnable(isEnable);
		eq230Hz.setEnable(isEnable);
		eq910Hz.setEnable(isEnable);
		eq3600Hz.setEnable(isEnable);
		eq14000Hz.setEnable(isEnable);
		vbBass.setEnable(isEnable);
		vbStereo.setEnable(isEnable);
		equalizer.setEnabled(isEnable);
		bassBoost.setEnabled(isEnable);
		stereo.setEnabled(isEnable);
		isEqualizerEnable = isEnable;
	}
	
	/**
	 * Writes the first preset row to the device bands without moving any slider or label.
	 */
	private void restoreDefaultPrest() {
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[0]));
	}
	
	/**
	 * Uses the same formula as OnEQLevelChangeListener: the negated min plus progress times the
	 * range. With -1500 to 1500, progress 0.3 gives -(-1500 + 900) = 600, which matches
	 * caculateEQLevel for level 6.
	 */
	private void restorePreset() {
		equalizer.setBandLevel((short) 0, (short) -(int)(minEQLevel + eq60Hz.getProgress() * (maxEQLevel - minEQLevel)));
		equalizer.setBandLevel((short) 1, (short) -(int)(minEQLevel + eq230Hz.getProgress() * (maxEQLevel - minEQLevel)));
		equalizer.setBandLevel((short) 2, (short) -(int)(minEQLevel + eq910Hz.getProgress() * (maxEQLevel - minEQLevel)));
		equalizer.setBandLevel((short) 3, (short) -(int)(minEQLevel + eq3600Hz.getProgress() * (maxEQLevel - minEQLevel)));
		equalizer.setBandLevel((short) 4, (short) -(int)(minEQLevel + eq14000Hz.getProgress() * (maxEQLevel - minEQLevel)));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// The outer catch swallows any failure, including one from the ad code, so resume never
		// crashes here.
		try {
			super.onResume();
			try {
				initVirtualizerView(this);
				settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
				// Read on each resume so that changed preferences take effect when the screen
				// returns.
				flipAnimationEnable = settings.getBoolean("flipAnimation", true);
				if (settings.getBoolean("showNotification", true)){
					showNotification();
				}
				else{
					hideNotification();
				}
				// The play button, which opens a music app, only shows while no music is playing.
				if (audioMananger.isMusicActive()) {
					playBtn.setVisibility(View.GONE);
				} else {
					playBtn.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity=this;
			AdMobConsent();
		}
		catch (Exception ex)
		{
			ex.toString();
		}
	}
	/**
	 * The ads keys are read from FastSave. When ads are removed or the device is offline, only the
	 * ad layout is hidden. Online users not flagged as EEA load ads at once. EEA users load them
	 * only after consent is recorded; otherwise the consent process runs.
	 */
	private void AdMobConsent()
	{
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						eu_consent_Class.DoConsentProcess(this, activity);
					}
				}
				else{
					LoadAd();
				}
			} else {
				rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			rel_ad_layout = (RelativeLayout) this.findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds a banner and an interstitial request. The "npa" = "1" extra asks AdMob for
	 * non-personalized ads when that flag is stored. Closing the interstitial finishes the
	 * activity, which completes the back press that showed it.
	 */
	private void LoadAd()
	{
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}
			else{
				banner_adRequest = new AdRequest.Builder()
						.build();
				interstitial_adRequest = new AdRequest.Builder()
						.build();
			}
			admob_banner_view = (AdView) findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);
			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);

			admob_interstitial.setAdListener(new AdListener() {
												 @Override
												 public void onAdFailedToLoad(int i) {

												 }

												 @Override
												 public void onAdLoaded() {
												 }

												 @Override
												 public void onAdClosed() {
													 super.onAdClosed();
													 BackScreen();
												 }
											 }
			);
		}
		catch (Exception ex){ex.printStackTrace();}
	}
	/**
	 * Unless ads are removed, back goes through ShowInterstitialAd, which either shows the ad and
	 * finishes when it closes, or finishes at once.
	 */
	@Override
	public void onBackPressed() {

		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			ShowInterstitialAd();
		}
		else
		{
			BackScreen();
		}
	}
	/**
	 * The row position indexes both the name array and the band tables, so the list rows must
	 * follow the EQValues order.
	 */
	private class OnPresetListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			presetSoundEffectName.setText(EQValues.soundEffect[position]);
			showPresetList(false);
			setPreset(position);
		}
	}
	
	/**
	 * One instance per slider, keyed by band. Each move updates that slider's label, marks the
	 * preset as custom and writes the band level at once.
	 */
	private class OnEQLevelChangeListener implements VerticalSeekBar.OnVSeekBarChangeListener {
		private int band;
		
		public OnEQLevelChangeListener(int band) {
			this.band = band;
		}
		
		@Override
		public void onProgressChange(float progress) {
			Log.i("lbo", "progress:" + progress);
			switch (band) {
				case 0:
					eq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 1:
					eq230HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 2:
					eq910HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 3:
					eq3600HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 4:
					eq14000HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 5:
					eq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;
			}
			// Any manual slider move renames the preset to the custom string. The text is compared
			// first so it is not set again on every move.
			if (!presetSoundEffectName.getText().toString().equals(getString(R.string.equalize_custom))) {
				presetSoundEffectName.setText(getString(R.string.equalize_custom));
			}
			// Progress 0 maps to maxEQLevel and 1 to minEQLevel when the range is symmetric. For
			// example, with -1500 to 1500, progress 0.5 gives 0 millibels.
			equalizer.setBandLevel((short) band, (short) -(int)(minEQLevel + (maxEQLevel - minEQLevel) * progress));
		}
	}
	
	private class OnVolumnChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		@Override
		public void onVolumnUpdate(float progress) {
			// Rounds to a whole volume step, so progress 0.5 of max 15 gives 8. It is clamped in
			// case the dial reports more than 1.
			int volumn = Math.round(maxVolumn * progress);
			if (volumn > maxVolumn) volumn = maxVolumn;
			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, 0);
		}
	}
	
	private class OnBassBootChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		@Override
		public void onVolumnUpdate(float progress) {
			if (bassBoost.getStrengthSupported()) {
				// Scales the dial's 0 to 1 onto the effect's 0 to 1000 strength, so 0.35 sets 350.
				bassBoost.setStrength((short) (progress * 1000));
			}
		}
	}
	
	private class OnStereoChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		@Override
		public void onVolumnUpdate(float progress) {
			if (stereo.getStrengthSupported()) {
				// Same scaling as the bass dial: 0 to 1 maps to a virtualizer strength of 0 to
				// 1000.
				stereo.setStrength((short) (progress * 1000));
			}
		}
	}
	
	private class OnQuitLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Preset 0 is stored and notifications cleared before the process ends, so the next
			// launch starts flat.
			setPreset(0);
			hideNotification();
			System.exit(0);
			return true;
		}
	}
	public void showScore(){
	}
	/**
	 * Finishes with no exit animation because of the zero transition resources.
	 */
	private void BackScreen()
	{
		finish();
		overridePendingTransition( 0, 0 );
	}
	private void ShowInterstitialAd(){
		// Falls back to finishing when the interstitial was never created, which happens when
		// LoadAd did not run, or when it has not finished loading.
		if(admob_interstitial!=null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		}
		else{
			BackScreen();
		}
	}
}
