/*
 * Hosts an editing screen where a DrawingView works on a padded copy of EnhanceActivity.tempBit in
 * one of five tool modes. On save it crops, scales and masks the view's result, then starts
 * FeatherActivity. onCreate measures the editing area, and one second later a worker thread
 * copies, fits and pads the image behind a progress dialog. Dismissing that dialog calls
 * setImageBitmap, which builds the DrawingView, the green overlay and the ShaderView. Tool taps
 * call setMODE on the view and setSelected to swap seekbar panels. State passes through static
 * fields (orgBitmap, orgBitWidth/Height, bitmap, patternBMPshader, bgCircleBit), which must be set
 * before the views that read them are built.
 */
package com.evnonia.myapplication.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.DrawingView;
import com.evnonia.myapplication.utils.DrawingView.ActionListener;
import com.evnonia.myapplication.utils.DrawingView.UndoRedoListener;
import com.evnonia.myapplication.utils.ImageUtils;
import com.evnonia.myapplication.utils.MultiTouchListener;
import com.evnonia.myapplication.utils.MultiTouchListener.TouchCallbackListener;
import com.evnonia.myapplication.utils.ShaderView;

public class EraserActivity extends AdIntegration implements OnClickListener {

	/**
	 * Working image. The import thread sets it to a fitted, margin-padded copy, setImageBitmap
	 * reads it on the UI thread and then recycles it there.
	 */
	private Bitmap importedBitmap = null;
	Typeface ttf;

	private TextView headertext;
	private TextView txt_desc;
	private LinearLayout lay_threshold_seek;
	private LinearLayout lay_offset_seek;
	private LinearLayout lay_lasso_cut;

	private SeekBar offset_seekbar, radius_seekbar, threshold_seekbar, offset_seekbar1,
			offset_seekbar2;

	/**
	 * Size of the fitted image before the margin is added. The save path scales the result back to
	 * exactly this size, and getGreenLayerBitmap pads around it.
	 */
	public static int orgBitWidth;
	public static int orgBitHeight;
	/**
	 * Unpadded copy of the fitted image, taken before padding. It is the base of the green overlay
	 * and of the shader, and the mask source when saving.
	 */
	public static Bitmap orgBitmap = null;
	/**
	 * Holds the save result: the view's final bitmap after cropping, rescaling and masking. It is
	 * written just before FeatherActivity starts.
	 */
	public static Bitmap bitmap = null;

	private ImageView undo_btn, redo_btn;
	private RelativeLayout inside_cut_lay, outside_cut_lay;

	private ImageView tbg_img;
	/**
	 * Current background in the cycle 1 to 6 walked by changeBG. onCreate resets it to 1 because a
	 * static keeps its value from an earlier instance.
	 */
	public static int curBgType = 1;
	private ImageView btn_bg;
	private ImageView btn_brush;
	private DrawingView dv;
	/**
	 * Follows the tiled background. The delayed start in onCreate and every changeBG step replace
	 * it with a bitmap made from the same drawable as the new tile.
	 */
	public static Bitmap bgCircleBit;
	private ShaderView shaderView;
	private ImageView greenLayerView;
	/**
	 * Error flag written by the import thread and read in the progress dialog's dismiss listener.
	 * True there means the import failed, so the activity shows a toast and finishes.
	 */
	private boolean showDialog = false;
	private RelativeLayout offset_seekbar_lay, lasso_btn_rel, auto_btn_rel,
			erase_btn_rel, restore_btn_rel, zoom_btn_rel;

	private ImageView btn_up;
	private RelativeLayout rel_up_btns;

	private ImageView auto_btn;
	private ImageView erase_btn;
	private ImageView restore_btn;
	private ImageView lasso_btn;
	private ImageView zoom_btn;
	private ImageView back_btn;
	private ImageView save_btn;

	private RelativeLayout rel_arrow_up;
	private RelativeLayout rel_seek_container;
	private RelativeLayout rel_down, rel_auto, rel_color, rel_bw, rel_lasso, rel_zoom,
			rel_desc;
	private RelativeLayout rel_instr1, rel_instr2;
	private LinearLayout rel_instr;

	private RelativeLayout rel_down_btns;

	private TextView txt_undo, txt_redo;
	private Animation scale_anim;

	/**
	 * Gates every tutorial branch in this class. onCreate reads the stored needForTut value and
	 * then overrides it with false.
	 */
	public static boolean isTutOpen;

	SharedPreferences sharedpreferences;
	private static final String MyPREFERENCES = "MyPrefs";

	private RelativeLayout main_rel;

	private Animation animSlideUp, animSlideDown;

	/**
	 * Size of the editing area in pixels, measured in onCreate. It bounds the tiled background,
	 * the fitted image, the green overlay and the shader bitmap.
	 */
	private int width, height;

	/**
	 * Repeating shader of the padded original image. getGreenLayerBitmap rebuilds it, so it
	 * changes each time setImageBitmap runs.
	 */
	public static BitmapShader patternBMPshader;
	/**
	 * Tool containers of the two button rows, in the same order in both arrays (auto, erase,
	 * restore, lasso, zoom), so setSelected can style a matching pair by index.
	 */
	private View btnArr[] = new View[5];
	private View btnArr1[] = new View[5];

	/**
	 * Request code for FeatherActivity. onActivityResult expects this same value back as the
	 * result code as well.
	 */
	public static final int REQUEST_FEATHER_ACTIVITY = 224;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eraser);

		animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up);
		animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		scale_anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale_anim);

		// initUI must run before the tutorial block below, which uses the buttons and layouts that
		// initUI looks up.
		initUI();

		((TextView) findViewById(R.id.headertext)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_offset)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_offset1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_offset2)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_radius)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_threshold)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_inside)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_outside)).setTypeface(ttf);

		((TextView) findViewById(R.id.txt_erase)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_auto)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_lasso)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_restore)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_zoom)).setTypeface(ttf);

		((TextView) findViewById(R.id.txt_erase1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_auto1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_lasso1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_restore1)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_zoom1)).setTypeface(ttf);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		isTutOpen = sharedpreferences.getBoolean("needForTut", true);

		isTutOpen = false; // tutorial is always disabled
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		
		// The editing height leaves out 120 dp of the screen. If 120 dp converts to 360 px on a
		// 2000 px tall screen, height becomes 1640.
		height = height-ImageUtils.dpToPx(this, 120);

		curBgType = 1;
		// The background and the import wait one second and then run on the UI thread through
		// main_rel's queue. importImageFromUri shows a ProgressDialog, so it has to start on the
		// UI thread.
		main_rel.postDelayed(new Runnable() {
			public void run() {

				tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
						EraserActivity.this, R.drawable.tbg, width, height));
				bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
						R.drawable.tbg);
				importImageFromUri();

			}
		}, 1000);

		// Tutorial start: the lower row is shown, the up arrow pulses, and every tool, back and
		// save is disabled. Later tutorial steps enable the tools one at a time.
		if (isTutOpen) {
			rel_up_btns.setVisibility(View.GONE);
			rel_down_btns.setVisibility(View.VISIBLE);

			rel_arrow_up.setVisibility(View.VISIBLE);
			rel_arrow_up.startAnimation(scale_anim);

			auto_btn.setEnabled(false);
			erase_btn.setEnabled(false);
			restore_btn.setEnabled(false);
			lasso_btn.setEnabled(false);
			zoom_btn.setEnabled(false);

			rel_up_btns.setEnabled(false);
			back_btn.setEnabled(false);
			save_btn.setEnabled(false);
			
			findViewById(R.id.erase_btn_lay1).setEnabled(false);
			findViewById(R.id.auto_btn_lay1).setEnabled(false);
			findViewById(R.id.lasso_btn_lay1).setEnabled(false);
			findViewById(R.id.restore_btn_lay1).setEnabled(false);
			findViewById(R.id.zoom_btn_lay1).setEnabled(false);

		}

	}

	/**
	 * Looks up views and wires the click and seekbar listeners. The seekbar listeners check dv for
	 * null because dv exists only once the import has finished.
	 */
	private void initUI() {
		rel_arrow_up = findViewById(R.id.rel_arrow_up);
		rel_auto = findViewById(R.id.rel_auto);

		rel_color = findViewById(R.id.rel_color);

		rel_bw = findViewById(R.id.rel_bw);
		rel_lasso = findViewById(R.id.rel_lasso);
		rel_zoom = findViewById(R.id.rel_zoom);
		rel_desc = findViewById(R.id.rel_desc);
		rel_instr = findViewById(R.id.rel_instr);

		rel_instr1 = findViewById(R.id.rel_instr1);
		rel_instr2 = findViewById(R.id.rel_instr2);

		offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
		rel_seek_container = findViewById(R.id.rel_seek_container);
		auto_btn_rel = findViewById(R.id.auto_btn_rel);
		erase_btn_rel = findViewById(R.id.erase_btn_rel);
		restore_btn_rel = findViewById(R.id.restore_btn_rel);
		lasso_btn_rel = findViewById(R.id.lasso_btn_rel);
		zoom_btn_rel = findViewById(R.id.zoom_btn_rel);
		headertext = findViewById(R.id.headertext);
		txt_desc = findViewById(R.id.txt_desc);

		main_rel = findViewById(R.id.main_rel);

		lay_threshold_seek = findViewById(R.id.lay_threshold_seek);

		lay_offset_seek = findViewById(R.id.lay_offset_seek);

		lay_lasso_cut = findViewById(R.id.lay_lasso_cut);

		inside_cut_lay = findViewById(R.id.inside_cut_lay);

		outside_cut_lay = findViewById(R.id.outside_cut_lay);

		undo_btn = findViewById(R.id.btn_undo);
		redo_btn = findViewById(R.id.btn_redo);

		btn_up = findViewById(R.id.btn_up);
		rel_up_btns = findViewById(R.id.rel_up_btns);
		rel_down_btns = findViewById(R.id.rel_down_btns);
		rel_down = findViewById(R.id.rel_down);

		auto_btn = findViewById(R.id.auto_btn);
		erase_btn = findViewById(R.id.erase_btn);
		restore_btn = findViewById(R.id.restore_btn);
		lasso_btn = findViewById(R.id.lasso_btn);
		zoom_btn = findViewById(R.id.zoom_btn);

		back_btn = findViewById(R.id.btn_back);
		save_btn = findViewById(R.id.save_image_btn);
		btn_bg = findViewById(R.id.btn_bg);
		btn_brush = findViewById(R.id.btn_brush);
		tbg_img = findViewById(R.id.tbg_img);
		txt_undo = findViewById(R.id.txt_undo);
		txt_redo = findViewById(R.id.txt_redo);

		btn_up.setOnClickListener(this);
		rel_down.setOnClickListener(this);

		back_btn.setOnClickListener(this);

		undo_btn.setOnClickListener(this);

		redo_btn.setOnClickListener(this);

		// Undo and redo start disabled. The UndoRedoListener set in setImageBitmap turns them on
		// as history appears.
		undo_btn.setEnabled(false);

		redo_btn.setEnabled(false);

		save_btn.setOnClickListener(this);

		btn_bg.setOnClickListener(this);

		erase_btn.setOnClickListener(this);
		auto_btn.setOnClickListener(this);
		lasso_btn.setOnClickListener(this);
		restore_btn.setOnClickListener(this);
		zoom_btn.setOnClickListener(this);

		inside_cut_lay.setOnClickListener(this);
		outside_cut_lay.setOnClickListener(this);

		btnArr[0] = findViewById(R.id.auto_btn_lay);
		btnArr[1] = findViewById(R.id.erase_btn_lay);
		btnArr[2] = findViewById(R.id.restore_btn_lay);
		btnArr[3] = findViewById(R.id.lasso_btn_lay);
		btnArr[4] = findViewById(R.id.zoom_btn_lay);

		btnArr1[0] = findViewById(R.id.auto_btn_lay1);
		btnArr1[1] = findViewById(R.id.erase_btn_lay1);
		btnArr1[2] = findViewById(R.id.restore_btn_lay1);
		btnArr1[3] = findViewById(R.id.lasso_btn_lay1);
		btnArr1[4] = findViewById(R.id.zoom_btn_lay1);

		offset_seekbar = findViewById(R.id.offset_seekbar);

		offset_seekbar1 = findViewById(R.id.offset_seekbar1);

		offset_seekbar2 = findViewById(R.id.offset_seekbar2);

		// shared by all three offset seekbars; progress is shifted by 150
		OnSeekBarChangeListener offsetListener = new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (dv != null) {
					// Example: progress 225 gives an offset of 75, and progress 0 gives -150.
					dv.setOffset(progress - 150);
					dv.invalidate();
				}

			}
		};

		offset_seekbar.setOnSeekBarChangeListener(offsetListener);

		offset_seekbar1.setOnSeekBarChangeListener(offsetListener);

		offset_seekbar2.setOnSeekBarChangeListener(offsetListener);

		radius_seekbar = findViewById(R.id.radius_seekbar);
		radius_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (dv != null) {
					// The +2 keeps the radius at 2 or more even at progress 0. The default
					// progress of 18 gives a radius of 20.
					dv.setRadius(progress + 2);
					dv.invalidate();
				}

			}
		});

		threshold_seekbar = findViewById(R.id.threshold_seekbar);
		threshold_seekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The threshold reaches dv only when a drag ends, with a floor of +10;
						// progress 20 would give 30. onProgressChanged is empty, so a setProgress
						// call from code does not change dv.
						if (dv != null) {
							dv.setThreshold(seekBar.getProgress() + 10);
							dv.updateThreshHold();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

	}

	@Override
	public void onClick(View v) {

		// Before an image is loaded, only back does anything. Every other click shows the import
		// warning and returns, so the cases below can use dv without a null check.
		if (dv == null) {

			if (v.getId() != R.id.btn_back) {
				Toast.makeText(this,
						getResources().getString(R.string.import_img_warning),
						Toast.LENGTH_SHORT).show();
				return;

			}

		}

		switch (v.getId()) {

		case R.id.btn_up:
			showButtonsLayout(true);
			break;

		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.btn_bg:
			changeBG();
			break;

		case R.id.btn_brush:

			if (dv == null) {
				return;
			} else {

				// Toggles between a rectangular and a round brush. The icon set after each toggle
				// shows the other shape, the one the next tap will choose.
				if (dv.isRectBrushEnable()) {
					dv.enableRectBrush(false);
					dv.invalidate();

					btn_brush.setBackgroundResource(R.drawable.ic_square);

				} else {
					dv.enableRectBrush(true);
					btn_brush.setBackgroundResource(R.drawable.ic_circle);

					dv.invalidate();
				}

			}

			break;

		case R.id.btn_redo: {
			// The redo itself is posted to the UI thread. The worker then sleeps 500 ms, so the
			// non-cancelable dialog stays up about that long before the worker dismisses it.
			final ProgressDialog redoProgressDialog = ProgressDialog.show(this,
					"", getString(R.string.redoing) + "...", true);
			redoProgressDialog.setCancelable(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dv.redoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					redoProgressDialog.dismiss();
				}
			}).start();
			break;
		}

		case R.id.btn_undo: {
			// Same timing as redo: undoChange runs on the UI thread while the worker holds the
			// dialog for about 500 ms.
			final ProgressDialog undoProgressDialog = ProgressDialog.show(this,
					"", getString(R.string.undoing) + "...", true);
			undoProgressDialog.setCancelable(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dv.undoChange();
							}
						});
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					undoProgressDialog.dismiss();
				}
			}).start();
			break;
		}

		case R.id.zoom_btn_rel:
		case R.id.zoom_btn_lay1:

		case R.id.zoom_btn:
			// Zoom turns off touch editing on dv and gives main_rel a MultiTouchListener. Every
			// drawing mode below does the reverse and removes that listener so touches reach dv.
			dv.enableTouchClear(false);

			final MultiTouchListener listener = new MultiTouchListener();
			main_rel.setOnTouchListener(listener);

			setSelected(R.id.zoom_btn_lay);

			// Mode values used in this switch: 0 zoom, 1 erase, 2 auto, 3 lasso, 4 restore. Mode 0
			// is also the starting mode that setImageBitmap sets.
			dv.setMODE(0);
			dv.invalidate();

			// Taps that arrive through the lay1 ids leave the button panel as it is. Any other id
			// slides the panel down.
			if (v.getId() != R.id.zoom_btn_lay1)
				showButtonsLayout(false);

			if (isTutOpen) {
				rel_zoom.setVisibility(View.GONE);
				rel_zoom.clearAnimation();

				txt_desc.setText(getResources().getString(
						R.string.zoom_pinch));
				rel_desc.setVisibility(View.VISIBLE);
				rel_desc.startAnimation(scale_anim);

				zoom_btn_rel.clearAnimation();

				// In the tutorial, lifting the finger after a zoom gesture ends the tutorial. The
				// dialog's OK stores needForTut as false and finishes the activity.
				listener.setOnTouchCallbackListener(new TouchCallbackListener() {

					@Override
					public void onTouchUpCallback(View v) {

						rel_down_btns.setVisibility(View.VISIBLE);
						rel_up_btns.setVisibility(View.GONE);

						rel_desc.setVisibility(View.GONE);
						rel_desc.clearAnimation();

						int layoutStyle;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							layoutStyle = android.R.style.Theme_DeviceDefault_Dialog;
						else
							layoutStyle = android.R.style.Theme_Dialog;
						final Dialog dialog = new Dialog(EraserActivity.this,
								layoutStyle);
						dialog.getWindow().requestFeature(
								Window.FEATURE_NO_TITLE);

						dialog.setContentView(R.layout.instructiondialog);

						dialog.setCancelable(false);

						dialog.findViewById(R.id.ok).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {

										Editor editor = sharedpreferences
												.edit();
										editor.putBoolean("needForTut", false);
										editor.commit();

										dialog.dismiss();
										finish();

									}
								});

						dialog.show();

					}

					@Override
					public void onTouchCallback(View v) {

					}
				});

			}

			break;

		// Both cut choices show the offset panel and differ only in the flag passed to
		// enableInsideCut.
		case R.id.inside_cut_lay:
			offset_seekbar_lay.setVisibility(View.VISIBLE);
			dv.enableInsideCut(true);
			inside_cut_lay.clearAnimation();
			outside_cut_lay.clearAnimation();
			break;

		case R.id.outside_cut_lay:
			offset_seekbar_lay.setVisibility(View.VISIBLE);
			dv.enableInsideCut(false);
			inside_cut_lay.clearAnimation();
			outside_cut_lay.clearAnimation();
			break;

		case R.id.lasso_btn_rel:
		case R.id.lasso_btn_lay1:

		case R.id.lasso_btn:
			offset_seekbar_lay.setVisibility(View.VISIBLE);

			setSelected(R.id.lasso_btn_lay);

			dv.enableTouchClear(true);
			main_rel.setOnTouchListener(null);


			dv.setMODE(3);
			dv.invalidate();

			if (v.getId() != R.id.lasso_btn_lay1)
				showButtonsLayout(false);

			// In the tutorial, choosing lasso hides its pointer and shows the lasso drawing hint.
			if (isTutOpen) {
				rel_lasso.setVisibility(View.GONE);
				rel_lasso.clearAnimation();

				txt_desc.setText(getResources()
						.getString(R.string.draw_lasso));
				rel_desc.setVisibility(View.VISIBLE);
				rel_desc.startAnimation(scale_anim);

				lasso_btn_rel.clearAnimation();
			}

			break;

		case R.id.restore_btn_rel:
		case R.id.restore_btn_lay1:

		case R.id.restore_btn:
			setSelected(R.id.restore_btn_lay);

			dv.enableTouchClear(true);
			main_rel.setOnTouchListener(null);


			dv.setMODE(4);
			dv.invalidate();
			if (v.getId() != R.id.restore_btn_lay1)
				showButtonsLayout(false);

			if (isTutOpen) {
				rel_bw.setVisibility(View.GONE);
				rel_bw.clearAnimation();
				txt_desc.setText(getResources().getString(
						R.string.drag_bw));
				rel_desc.setVisibility(View.VISIBLE);
				rel_desc.startAnimation(scale_anim);

				restore_btn_rel.clearAnimation();
			}

			break;

		case R.id.auto_btn_rel:
		case R.id.auto_btn_lay1:

		case R.id.auto_btn:
			setSelected(R.id.auto_btn_lay);

			dv.enableTouchClear(true);
			main_rel.setOnTouchListener(null);


			dv.setMODE(2);
			dv.invalidate();
			if (v.getId() != R.id.auto_btn_lay1)
				showButtonsLayout(false);

			if (isTutOpen) {
				rel_auto.setVisibility(View.GONE);
				rel_auto.clearAnimation();
				txt_desc.setText(getResources().getString(
						R.string.targate_drag));
				rel_desc.setVisibility(View.VISIBLE);
				rel_desc.startAnimation(scale_anim);

				// The auto step is the one place that also hides the rel_instr cut instructions.
				rel_instr.setVisibility(View.GONE);
				auto_btn_rel.clearAnimation();

			}
			break;

		case R.id.erase_btn_rel:
		case R.id.erase_btn_lay1:

		case R.id.erase_btn:

			setSelected(R.id.erase_btn_lay);

			dv.enableTouchClear(true);
			main_rel.setOnTouchListener(null);



			dv.setMODE(1);
			dv.invalidate();
			if (v.getId() != R.id.erase_btn_lay1)
				showButtonsLayout(false);

			if (isTutOpen) {
				rel_color.setVisibility(View.GONE);
				rel_color.clearAnimation();
				txt_desc.setText(getResources().getString(
						R.string.drag_color));
				rel_desc.setVisibility(View.VISIBLE);
				rel_desc.startAnimation(scale_anim);

				erase_btn_rel.clearAnimation();
			}

			break;

		case R.id.rel_down:
			showButtonsLayout(false);

			break;

		case R.id.save_image_btn:

			int offset = 0;
			// A null result from dv skips saving and simply finishes.
			bitmap = dv.getFinalBitmap();

			if (bitmap != null) {

				try {
					// strip the transparent margin and scale back to the original size
					offset = ImageUtils.dpToPx(EraserActivity.this, 42);
					// Example with a margin of 100 px and an original of 600x400: the result is
					// resized to 800x600, cropped from (100,100) to 600x400, scaled to exactly
					// 600x400, then masked with orgBitmap.
					bitmap = ImageUtils.resizeBitmap(bitmap, (orgBitWidth
							+ offset + offset), (orgBitHeight + offset + offset));
					bitmap = Bitmap.createBitmap(bitmap, offset, offset,
							bitmap.getWidth() - (offset + offset),
							bitmap.getHeight() - (offset + offset));
					bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth,
							orgBitHeight, true);
					bitmap = ImageUtils.bitmapmasking(orgBitmap, bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return;

				}

				// The result stays in the static bitmap field. FeatherActivity is started for a
				// result with request code 224.
				startActivityForResult(new Intent(this, FeatherActivity.class), REQUEST_FEATHER_ACTIVITY);

			} else {
				finish();
			}

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Finishes only when both codes equal 224; any other result leaves this screen open. The
		// second setResult replaces the first, so the caller gets
		// EnhanceActivity.REQUEST_ERASER_ACTIVITY with an empty Intent.
		if(resultCode == REQUEST_FEATHER_ACTIVITY && requestCode == REQUEST_FEATHER_ACTIVITY){
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK,resultIntent);
			setResult(EnhanceActivity.REQUEST_ERASER_ACTIVITY,resultIntent);
			finish();
		}
		
	}

	/**
	 * Cycles the types 1 to 6 and back to 1. Type n tiles tbg(n-1), and type 1 tiles tbg. The
	 * button shows the tile the next tap will use. Example: from type 2, a tap sets type 3, tiles
	 * tbg2 and puts tbg3 on the button.
	 */
	private void changeBG() {
		if (curBgType == 1) {

			curBgType = 2;
			// Clearing the image first means the view no longer holds the old tile while the new
			// full-area tile is built.
			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg1, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg2);

			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg1);

		} else if (curBgType == 2) {
			curBgType = 3;

			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg2, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg3);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg2);

		} else if (curBgType == 3) {
			curBgType = 4;

			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg3, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg4);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg3);

		} else if (curBgType == 4) {
			curBgType = 5;

			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg4, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg5);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg4);

		} else if (curBgType == 5) {
			curBgType = 6;

			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg5, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg5);

		} else if (curBgType == 6) {
			curBgType = 1;

			tbg_img.setImageBitmap(null);
			tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this,
					R.drawable.tbg, width, height));

			btn_bg.setBackgroundResource(R.drawable.tbg1);
			bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.tbg);

		}

	}

	/**
	 * Slides the upper tool panel in or out and swaps it with the lower row. Each direction acts
	 * only when the panel is not already in the target state.
	 */
	private void showButtonsLayout(boolean show) {
		if (show) {

			if (rel_up_btns.getVisibility() != View.VISIBLE) {
				rel_up_btns.setVisibility(View.VISIBLE);
				rel_up_btns.startAnimation(animSlideUp);
				animSlideUp.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the slide-up ends, the lower row is hidden. In the tutorial this is
						// also where the auto step begins: its hint pulses and auto is enabled.
						rel_down_btns.setVisibility(View.INVISIBLE);

						if (isTutOpen) {
							rel_arrow_up.setVisibility(View.GONE);
							rel_arrow_up.clearAnimation();

							rel_auto.setVisibility(View.VISIBLE);
							rel_auto.startAnimation(scale_anim);
							auto_btn.setEnabled(true);
							auto_btn_rel.startAnimation(scale_anim);

						}

					}
				});
			}

		} else {
			// In the tutorial this call never hides the panel.
			if (!isTutOpen) {
				if (rel_up_btns.getVisibility() == View.VISIBLE) {
					rel_up_btns.startAnimation(animSlideDown);
					animSlideDown.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							// The lower row appears as the slide starts, and the upper panel
							// leaves the layout only when the slide ends.
							rel_down_btns.setVisibility(View.VISIBLE);

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rel_up_btns.setVisibility(View.GONE);

						}
					});
				}
			}

		}
	}

	/**
	 * Loads the image on a worker thread behind a non-cancelable dialog. Dismissing the dialog is
	 * the hand-off: the listener runs on the UI thread and either reports failure and finishes, or
	 * calls setImageBitmap.
	 */
	private void importImageFromUri() {

		// Cleared for this attempt; any failure below sets it again.
		showDialog = false;

		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"", getResources().getString(R.string.importing_image), true);
		ringProgressDialog.setCancelable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					if (isTutOpen) {
						importedBitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.demo_img);

						importedBitmap = ImageUtils.resizeBitmap(importedBitmap, width, height);

					} else {

						// Takes a mutable copy of EnhanceActivity.tempBit. If tempBit is null, the
						// NullPointerException is caught below and reported as an import error.
						importedBitmap = EnhanceActivity.tempBit.copy(EnhanceActivity.tempBit.getConfig(), true);

						Log.i("texting", importedBitmap.getWidth() + " " + width + " Resizing Image " +(importedBitmap.getWidth() > width || importedBitmap.getHeight() > height)+ " " + importedBitmap.getHeight() + " " + height);
						// Resizes when the image is larger than the area on either side or smaller
						// on both. With a 1080x1640 area, 1200x800 and 500x800 are resized, while
						// 1080x800 is kept.
						if (importedBitmap.getWidth() > width || importedBitmap.getHeight() > height || (importedBitmap.getWidth() < width && importedBitmap.getHeight() < height) ) {
							importedBitmap = ImageUtils.resizeBitmap(importedBitmap, width, height);
						}
					}
					
					// A null result also takes the error path, through showDialog.
					if(importedBitmap == null)
						showDialog = true;
					else{
						// orgBitmap and the orgBit sizes are taken before padding, as
						// setImageBitmap and the save path require.
						orgBitmap = importedBitmap.copy(importedBitmap.getConfig(), true);
						// pad the image with a transparent margin on every side
						int margin = ImageUtils.dpToPx(EraserActivity.this, 42);
						orgBitWidth = importedBitmap.getWidth();
						orgBitHeight = importedBitmap.getHeight();
						// Example with a margin of 100 px: a 600x400 image becomes an 800x600
						// transparent bitmap with the image drawn at (100,100).
						Bitmap bitEx = Bitmap.createBitmap(importedBitmap.getWidth()
								+ margin + margin, importedBitmap.getHeight() + margin
								+ margin, importedBitmap.getConfig());
						Canvas canvas = new Canvas(bitEx);
						canvas.drawColor(Color.TRANSPARENT);
						canvas.drawBitmap(importedBitmap, margin, margin, null);
						importedBitmap = bitEx;

						// The padded image is fitted again by the same rule, so its size in dv can
						// differ from orgBitWidth/Height plus the margins; the save path resizes
						// it back.
						if (importedBitmap.getWidth() > width || importedBitmap.getHeight() > height || (importedBitmap.getWidth() < width && importedBitmap.getHeight() < height) ) {
							
							importedBitmap = ImageUtils.resizeBitmap(importedBitmap, width, height);
						}
					}

					// After a successful load, keeps the dialog up for one more second. An
					// exception skips this wait.
					Thread.sleep(1000);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					showDialog = true;
					ringProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					showDialog = true;
					ringProgressDialog.dismiss();
				}
				// Dismissing triggers the listener below, which runs on the UI thread.
				ringProgressDialog.dismiss();

			}
		}).start();

		ringProgressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (showDialog) {
					Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					setImageBitmap();
				}

				// In the tutorial an intro alert is shown after either branch.
				if (isTutOpen) {
					int layoutStyle;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						layoutStyle = android.R.style.Theme_DeviceDefault_Dialog;
					else
						layoutStyle = android.R.style.Theme_Dialog;
					new AlertDialog.Builder(EraserActivity.this, layoutStyle)
							.setTitle(getResources().getString(R.string.tut_title))
							.setMessage(getResources().getString(R.string.tut_msg))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();

										}
									}).create().show();

				}

			}
		});

	}

	/**
	 * Builds the editing views from importedBitmap, which must already be padded and fitted,
	 * and orgBitmap and orgBit sizes must be set.
	 */
	private void setImageBitmap() {
		// Each call builds a new DrawingView and a new overlay view.
		dv = new DrawingView(EraserActivity.this);
		greenLayerView = new ImageView(EraserActivity.this);

		dv.setImageBitmap(importedBitmap);

		// getGreenLayerBitmap reads its argument only for its config. The content comes from
		// orgBitmap, so orgBitmap must be set before this call.
		greenLayerView.setImageBitmap(getGreenLayerBitmap(importedBitmap));

		dv.enableTouchClear(false);
		
		dv.setMODE(0);
		dv.invalidate();

		// Through the listeners these defaults give an offset of 75 and a radius of 20. The
		// threshold seekbar only moves, because its listener acts on touch release.
		offset_seekbar.setProgress(225);
		radius_seekbar.setProgress(18);
		threshold_seekbar.setProgress(20);

		RelativeLayout rel = findViewById(R.id.main_rel_parent);

		// The layout params of main_rel_parent are read before the ShaderView is added and set
		// back afterwards.
		RelativeLayout.LayoutParams par1 = (RelativeLayout.LayoutParams) rel
				.getLayoutParams();
		shaderView = new ShaderView(EraserActivity.this);
		shaderView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		rel.addView(shaderView);

		// Links dv to the ShaderView just added to main_rel_parent.
		dv.setShaderView(shaderView);

		// Removes earlier children so main_rel holds only greenLayerView and dv. dv is added last
		// and stacks above greenLayerView. The zoom scale is reset to 1.
		main_rel.removeAllViews();
		main_rel.setScaleX(1);
		main_rel.setScaleY(1);

		main_rel.addView(greenLayerView);
		main_rel.addView(dv);

		rel.setLayoutParams(par1);

		dv.invalidate();

		// greenLayerView, the green overlay, is shown only in restore mode (see setSelected).
		greenLayerView.setVisibility(View.GONE);

		// Undo and redo each swap between an active and a dimmed icon and show the history count
		// that dv reports.
		dv.setUndoRedoListener(new UndoRedoListener() {

			@Override
			public void enableUndo(boolean val, int size) {
				if (val) {

					setBGDrawable(txt_undo, size, undo_btn,
							R.drawable.ic_undo, val);

				} else {
					setBGDrawable(txt_undo, size, undo_btn,
							R.drawable.ic_undo_1, val);

				}

			}

			@Override
			public void enableRedo(boolean val, int size) {

				if (val) {
					setBGDrawable(txt_redo, size, redo_btn,
							R.drawable.ic_redo, val);
				} else {
					setBGDrawable(txt_redo, size, redo_btn,
							R.drawable.ic_redo_1, val);
				}

			}
		});

		// importedBitmap is recycled here, so it must not be drawn after this point.
		importedBitmap.recycle();

		// The tutorial listener advances the steps through actionCompleted, while the normal one
		// only hides the offset panel on action 5. Both show the seek container on action 1 and
		// hide it on action 0.
		if (isTutOpen) {
			dv.setActionListener(new ActionListener() {

				@Override
				public void onActionCompleted(int CurrentActionID) {

					actionCompleted(CurrentActionID);
				}

				@Override
				public void onAction(final int actionID) {

					// Posted to the UI thread because it changes views.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (actionID == 0) {
								rel_seek_container.setVisibility(View.GONE);

							}

							if (actionID == 1) {
								rel_seek_container.setVisibility(View.VISIBLE);

							}

						}
					});

				}
			});

		} else {

			dv.setActionListener(new ActionListener() {

				@Override
				public void onActionCompleted(final int CurrentActionID) {
					// After action 5 the offset panel is hidden until a tool or cut choice shows
					// it again.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (CurrentActionID == 5) {
								offset_seekbar_lay.setVisibility(View.GONE);

							}

						}
					});

				}

				@Override
				public void onAction(final int actionID) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (actionID == 0) {
								rel_seek_container.setVisibility(View.GONE);

							}

							if (actionID == 1) {
								rel_seek_container.setVisibility(View.VISIBLE);

							}

						}
					});

				}
			});
		}

	}
	
	/**
	 * Advances the tutorial. Each ID hides the current hint, animates the next one, and enables
	 * the next button while disabling the previous. ID 2 leads to lasso, 3 to erase, 1 to restore
	 * and 4 to zoom, while 5 shows the inside/outside cut choice. The checks are independent, so
	 * an unlisted ID changes nothing.
	 */
	private void actionCompleted(final int CurrentActionID) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (CurrentActionID == 2) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();

					rel_lasso.setVisibility(View.VISIBLE);
					rel_lasso.startAnimation(scale_anim);

					lasso_btn_rel.startAnimation(scale_anim);

					lasso_btn.setEnabled(true);
					auto_btn.setEnabled(false);
				}

				if (CurrentActionID == 1) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();
					rel_bw.setVisibility(View.VISIBLE);
					rel_bw.startAnimation(scale_anim);

					restore_btn_rel.startAnimation(scale_anim);

					restore_btn.setEnabled(true);
					erase_btn.setEnabled(false);
				}

				if (CurrentActionID == 4) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();
					rel_zoom.setVisibility(View.VISIBLE);
					rel_zoom.startAnimation(scale_anim);

					zoom_btn_rel.startAnimation(scale_anim);

					zoom_btn.setEnabled(true);
					restore_btn.setEnabled(false);
				}

				if (CurrentActionID == 3) {
					// Leaving the cut choice stops the instruction and cut-button animations
					// before the erase step begins.
					rel_instr.setVisibility(View.GONE);
					rel_instr1.clearAnimation();
					rel_instr2.clearAnimation();
					outside_cut_lay.clearAnimation();
					inside_cut_lay.clearAnimation();
					rel_color.setVisibility(View.VISIBLE);
					rel_color.startAnimation(scale_anim);

					erase_btn_rel.startAnimation(scale_anim);

					erase_btn.setEnabled(true);
					lasso_btn.setEnabled(false);

				}

				if (CurrentActionID == 5) {
					rel_desc.setVisibility(View.GONE);
					rel_desc.clearAnimation();
					rel_instr.setVisibility(View.VISIBLE);
					rel_instr1.startAnimation(scale_anim);
					rel_instr2.startAnimation(scale_anim);

					outside_cut_lay.startAnimation(scale_anim);
					inside_cut_lay.startAnimation(scale_anim);
					offset_seekbar_lay.setVisibility(View.GONE);

					rel_zoom.setVisibility(View.GONE);

					zoom_btn.clearAnimation();

				}

			}
		});

	}

	/**
	 * Posted to the UI thread so the listener may call it from any thread. The icon, the enabled
	 * state and the count change together.
	 */
	public void setBGDrawable(final TextView txt, final int size,
			final ImageView image, final int resId, final boolean bval) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				image.setBackgroundResource(resId);
				image.setEnabled(bval);
				txt.setText(String.valueOf(size));
			}
		});

	}

	/**
	 * Builds two padded copies of orgBitmap, sized from orgBitWidth/Height plus the margin on each
	 * side. One gets a green tint over the image area only and is returned after fitting to width
	 * x height. The other stays plain and becomes the repeating patternBMPshader.
	 */
	public Bitmap getGreenLayerBitmap(Bitmap b) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		// An alpha of 80 out of 255 makes the tint about 31% opaque, so the image stays visible
		// under it.
		mPaint.setAlpha(80);

		int margin = ImageUtils.dpToPx(this, 42);

		Bitmap bitEx = Bitmap.createBitmap(orgBitWidth
				+ margin + margin, orgBitHeight + margin
				+ margin, b.getConfig());
		Canvas canvas = new Canvas(bitEx);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(orgBitmap, margin, margin, null);
		
		//draw green layer		
		canvas.drawRect(margin, margin, orgBitWidth+margin, orgBitHeight+margin, mPaint);		
		
		//shader bitmap
		
		Bitmap bitShader = Bitmap.createBitmap(orgBitWidth
				+ margin + margin, orgBitHeight + margin
				+ margin, b.getConfig());        
        
		Canvas canvasShader = new Canvas(bitShader);
		canvasShader.drawColor(Color.TRANSPARENT);
		canvasShader.drawBitmap(orgBitmap, margin, margin, null);
		
		//create shader for shaderView
		patternBMPshader = new BitmapShader(ImageUtils.resizeBitmap(bitShader, width, height),
		                TileMode.REPEAT, TileMode.REPEAT);
        
		// Unlike in the import, this resize is unconditional.
		bitEx = ImageUtils.resizeBitmap(bitEx, width, height);
		
		return bitEx;

	}

	/**
	 * Highlights the tool whose container id matches in both rows, with the lower row's other
	 * entries set to transparent. It then swaps in that tool's settings panel and header, and
	 * shows the green overlay only for restore.
	 */
	public void setSelected(int id) {
		for (int i = 0; i < btnArr.length; i++) {

			if (btnArr[i].getId() == id) {
				btnArr[i].setBackgroundResource(R.drawable.crop_buttons1);
				btnArr1[i].setBackgroundResource(R.drawable.crop_buttons1);
			} else {
				btnArr[i].setBackgroundResource(R.drawable.crop_buttons);
				btnArr1[i].setBackgroundColor(Color.TRANSPARENT);
			}

		}
		if (id == R.id.erase_btn_lay) {
			// Progress is the offset plus 150, the inverse of the shared listener. An offset of 75
			// sets progress 225, and if the progress changes, the listener passes the same 75 back
			// to dv.
			offset_seekbar.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.erase));
		}
		if (id == R.id.auto_btn_lay) {

			// Auto and lasso use their own offset seekbars, but all three show the one offset held
			// by dv.
			offset_seekbar1.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.VISIBLE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.auto));
		}
		if (id == R.id.lasso_btn_lay) {

			offset_seekbar2.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.VISIBLE);
			headertext.setText(getResources().getString(R.string.lasso));
		}
		if (id == R.id.restore_btn_lay) {
			offset_seekbar.setProgress(dv.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.restore));
		}
		if (id == R.id.zoom_btn_lay) {
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.zoom));
		}

		if (id == R.id.restore_btn_lay) {
			greenLayerView.setVisibility(View.VISIBLE);
		} else {
			greenLayerView.setVisibility(View.GONE);
		}

		// Every mode except zoom passes main_rel's current zoom scale to dv, for example 2.0 after
		// a two-times pinch.
		if (id != R.id.zoom_btn_lay) {
			dv.updateOnScale(main_rel.getScaleX());

		}

	}

	@Override
	public void onDestroy() {
		// Releases the working bitmap only if the field still holds one.
		if (importedBitmap != null) {

			importedBitmap.recycle();
			importedBitmap = null;
		}

		// The dialog of dv is dismissed whether or not the activity is finishing.
		if (dv != null && dv.pd != null) {
			if (dv.pd.isShowing()) {
				dv.pd.dismiss();
			}
		}

		super.onDestroy();
	}

}
