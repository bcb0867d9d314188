/*
 * Displays the cut-out bitmap left by EraserActivity over a tiled background, attaches a
 * MultiTouchListener with rotation enabled, lets the user tint the box behind the image, and
 * feathers the image's edge. onCreate reads the shared EraserActivity bitmaps and the screen size,
 * and view() builds the background, touch handling, seek bar and panel animations. Releasing the
 * seek bar runs processingBitmap_Blur, whose worker thread calls processBlurEffect, which in turn
 * chains getBlurAlpha, getresizedAlpha, getresizedAlphaInc and getRadiusBitmap. A dismiss listener
 * then publishes the result into the static bitmap. Saving copies main_img_bg_rel's drawing cache
 * into EnhanceActivity.tempBit and finishes.
 */
package com.evnonia.myapplication.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.ads.AdIntegration;
import com.evnonia.myapplication.utils.ImageUtils;
import com.evnonia.myapplication.utils.MultiTouchListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FeatherActivity extends AdIntegration implements View.OnClickListener {

	private ImageView tbg_img;
	private ImageView main_img;
	private RelativeLayout main_rel;
	private RelativeLayout smooth_rel;
	private RelativeLayout color_rel;
	private RelativeLayout main_img_bg_rel;
	private int width, height;

	/**
	 * Background colour of main_img_bg_rel. It starts white and is also the initial colour offered
	 * by the colour picker.
	 */
	private int colorCode = Color.WHITE;
	private LinearLayout buttons_lay;
	private boolean showDialog = false;
	/**
	 * Copy of EraserActivity.orgBitmap that supplies the colours for feathering; processBlurEffect
	 * replaces it with a version scaled to the cut-out's size.
	 */
	private Bitmap orgBit;
	/**
	 * Cut-out currently on screen, static so other classes can read it. Seek-bar progress 0 resets
	 * it to EraserActivity.bitmap, and a finished blur replaces it.
	 */
	public static Bitmap bitmap;
	private SeekBar seekBar;
	private Animation bottomUp;
	private Animation bottomDown;
	Typeface ttf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feather);

		showAdd(FeatherActivity.this,
				findViewById(R.id.layout_banner));

		tbg_img = findViewById(R.id.tbg_img);
		main_img = findViewById(R.id.main_img);
		main_rel = findViewById(R.id.main_rel);
		buttons_lay = findViewById(R.id.buttons_lay);
		smooth_rel = findViewById(R.id.smooth_rel);
		color_rel = findViewById(R.id.color_rel);
		main_img_bg_rel = findViewById(R.id.main_img_bg_rel);
		try {
			orgBit = EraserActivity.orgBitmap;
			bitmap = EraserActivity.bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The tiled background height is the screen height less 47dp, converted to pixels by
		// ImageUtils.dpToPx.
		height = dm.heightPixels - ImageUtils.dpToPx(this, 47);

		view();
	}

	@Override
	public void onBackPressed() {
		// A visible options panel is closed first, and the activity exits only when neither panel
		// is showing.
		if (color_rel.getVisibility() == View.VISIBLE || smooth_rel.getVisibility() == View.VISIBLE) {
			if (color_rel.getVisibility() == View.VISIBLE) {
				hideSeekbarLayout(color_rel);
			}
			if (smooth_rel.getVisibility() == View.VISIBLE) {
				hideSeekbarLayout(smooth_rel);
			}
		} else {
			super.onBackPressed();
		}
	}

	private void view() {
		// curBgType values 1 to 6 pick one of six tile drawables; any other value keeps the
		// default tbg.
		int bg = R.drawable.tbg;
		if (EraserActivity.curBgType == 1) {
			bg = R.drawable.tbg;
		} else if (EraserActivity.curBgType == 2) {
			bg = R.drawable.tbg1;
		} else if (EraserActivity.curBgType == 3) {
			bg = R.drawable.tbg2;
		} else if (EraserActivity.curBgType == 4) {
			bg = R.drawable.tbg3;
		} else if (EraserActivity.curBgType == 5) {
			bg = R.drawable.tbg4;
		} else if (EraserActivity.curBgType == 6) {
			bg = R.drawable.tbg5;
		}
		final int finalBg = bg;
		// Posted so it runs after main_rel is attached and laid out. main_img_bg_rel takes the
		// bitmap's pixel size and is then drawn at 90% scale.
		main_rel.post(new Runnable() {
			@Override
			public void run() {
				tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(
						FeatherActivity.this, finalBg, width, height));
				main_img.setImageBitmap(bitmap);
				main_img_bg_rel.getLayoutParams().width = bitmap.getWidth();
				main_img_bg_rel.getLayoutParams().height = bitmap.getHeight();
				main_img_bg_rel.setScaleX(0.90f);
				main_img_bg_rel.setScaleY(0.90f);
			}
		});

		((RelativeLayout) main_img.getParent())
				.setOnTouchListener(new MultiTouchListener()
						.enableRotation(true));

		seekBar = findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Each release re-feathers EraserActivity.bitmap rather than the last result, so
				// moving the slider from 10 to 5 yields a radius-5 edge instead of blurring twice.
				// Progress 0 restores the unfeathered bitmap without any processing.
				if (seekBar.getProgress() == 0) {
					bitmap = EraserActivity.bitmap;
					main_img.setImageBitmap(bitmap);
				} else {
					processingBitmap_Blur(EraserActivity.bitmap,
							seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		((TextView) findViewById(R.id.headertext)).setTypeface(ttf);
		((TextView) findViewById(R.id.txt_smooth)).setTypeface(ttf);
		findViewById(R.id.save_image_btn).startAnimation(
				AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.anim_blink));
		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.editor_bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.editor_bottom_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smooth_lay:
			showSeekbarLayout(smooth_rel);
			break;

		case R.id.color_lay:
			showSeekbarLayout(color_rel);
			break;

		case R.id.btn_seek_ok:
			hideSeekbarLayout(smooth_rel);
			break;

		case R.id.b1:
		case R.id.b2:
		case R.id.b3:
		case R.id.b4:
		case R.id.b5:
		case R.id.b6:
		case R.id.b7:
		case R.id.b8:
		case R.id.b9:
		case R.id.b10:
		case R.id.b11:
		case R.id.b12:
		case R.id.b13:
		case R.id.b14:
		case R.id.b15:
			// Each swatch's tag holds a colour string. Color.parseColor throws
			// IllegalArgumentException if the tag is not a colour it recognizes.
			colorCode = Color.parseColor(v.getTag().toString());
			main_img_bg_rel.setBackgroundColor(colorCode);
			break;

		case R.id.btn_color_plate:
			// Opens the picker at the current colour. Only onOk applies a choice, so cancelling
			// leaves the background unchanged.
			AmbilWarnaDialog colorPickerdialog = new AmbilWarnaDialog(this,
					colorCode, new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							colorCode = color;
							main_img_bg_rel.setBackgroundColor(colorCode);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			colorPickerdialog.show();
			break;

		case R.id.btn_color_ok:
			hideSeekbarLayout(color_rel);
			break;

		case R.id.save_image_btn:
			saveBitmap();
			break;

		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Slides a panel up, and the main button row is hidden only when the slide-up ends. The shared
	 * bottomUp animation gets a fresh listener on every call, replacing the previous one.
	 */
	private void showSeekbarLayout(final RelativeLayout lay) {
		lay.setVisibility(View.VISIBLE);
		lay.startAnimation(bottomUp);
		bottomUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				buttons_lay.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Slides a panel down and shows the button row as soon as the animation starts. When it ends,
	 * both panels are set GONE, whichever one was passed.
	 */
	private void hideSeekbarLayout(final RelativeLayout lay) {
		lay.startAnimation(bottomDown);
		bottomDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				buttons_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				smooth_rel.setVisibility(View.GONE);
				color_rel.setVisibility(View.GONE);
			}
		});
	}

	private void saveBitmap() {
		showDialog = false;
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.processing_image), true);
		ringProgressDialog.setCancelable(false);
		// saveBitmap is reached from a click on the UI thread, so runOnUiThread runs this Runnable
		// immediately and the progress dialog is dismissed almost at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ringProgressDialog.dismiss();
					main_img_bg_rel.setDrawingCacheEnabled(true);
					// The drawing cache renders main_img_bg_rel with its background colour and the
					// image. Copying it to an immutable ARGB_8888 bitmap gives EnhanceActivity its
					// own pixels, separate from the view's cache.
					EnhanceActivity.tempBit = main_img_bg_rel.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
					setResult(EraserActivity.REQUEST_FEATHER_ACTIVITY, new Intent());
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ringProgressDialog.dismiss();
			}
		});
		// Finishes with RESULT_OK only while showDialog is true, and saveBitmap sets it to false
		// at the start.
		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (showDialog) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Runs processBlurEffect off the UI thread behind a non-cancelable progress dialog, which
	 * stays up until the worker dismisses it.
	 */
	void processingBitmap_Blur(final Bitmap bitmap, final int radius) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.processing_image), true);
		ringProgressDialog.setCancelable(false);
		// A one-element array is used because the worker Runnable and the dismiss listener can
		// capture only effectively final locals. The worker writes slot 0 before dismissing the
		// dialog.
		final Bitmap[] resultingImage = new Bitmap[1];
		new Thread(new Runnable() {
			@Override
			public void run() {

				resultingImage[0] = processBlurEffect(bitmap, radius);
				ringProgressDialog.dismiss();
			}
		}).start();
		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on the UI thread after the worker dismisses the dialog. The image view is
				// therefore touched only on the UI thread, once the result is ready. A failed blur
				// keeps the image shown and reports the error.
				if (resultingImage[0] == null) {
					Toast.makeText(FeatherActivity.this, getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
					return;
				}
				FeatherActivity.bitmap = resultingImage[0];
				main_img.setImageBitmap(FeatherActivity.bitmap);
			}
		});
	}

	/**
	 * Feathers the cut-out's edge. Result: orgBit clipped to a blurred silhouette grown by radius,
	 * then clipped again to a blurred silhouette shrunk by radius, with getRadiusBitmap's border
	 * band drawn on top. Returns null on any Exception or OutOfMemoryError, and the dismiss
	 * listener then keeps the image shown and reports the error.
	 */
	private Bitmap processBlurEffect(Bitmap bitmap, int radius) {
		Bitmap returnedBitmap;
		Bitmap blurEffectBitmap = null;
		try {
			blurEffectBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());
			// Scaled to the cut-out's exact size so the SRC_IN draws below line up pixel for
			// pixel. The scaled copy replaces the field, so later calls scale a bitmap that
			// already matches.
			orgBit = Bitmap.createScaledBitmap(orgBit, bitmap.getWidth(),
					bitmap.getHeight(), false);

			// Index 0 is the blurred silhouette shrunk inward by radius, and index 1 is the one
			// grown outward by radius.
			Bitmap[] bitAlpha = getBlurAlpha(bitmap, radius);

			Canvas blurEffectCanvas = new Canvas();
			blurEffectCanvas.setBitmap(blurEffectBitmap);
			Paint blurEffectPaint = new Paint();
			blurEffectPaint.setAntiAlias(true);
			// The grown silhouette sets the coverage. SRC_IN then keeps orgBit's colours only
			// where that silhouette has alpha, scaled by that alpha.
			blurEffectCanvas.drawBitmap(bitAlpha[1], 0, 0, blurEffectPaint);
			blurEffectPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			blurEffectCanvas.drawBitmap(orgBit, 0, 0, blurEffectPaint);

			returnedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), bitmap.getConfig());

			Canvas finalBlurEffectCanvas = new Canvas();
			finalBlurEffectCanvas.setBitmap(returnedBitmap);
			Paint finalBlurEffect = new Paint();
			finalBlurEffect.setAntiAlias(true);
			// The shrunk silhouette is drawn first and the previous layer is clipped into it. The
			// final alpha is therefore roughly the product of both silhouettes and fades toward
			// the cut-out's edge.
			finalBlurEffectCanvas
					.drawBitmap(bitAlpha[0], 0, 0, finalBlurEffect);
			finalBlurEffect.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			finalBlurEffectCanvas.drawBitmap(blurEffectBitmap, 0, 0,
					finalBlurEffect);

			// Drawn with a null paint, so it composites over the feathered result in the default
			// source-over mode.
			Bitmap insideBitmap = getRadiusBitmap(EraserActivity.bitmap, radius);

			if (insideBitmap != null) {
				finalBlurEffectCanvas.drawBitmap(insideBitmap, 0, 0, null);
			}
			// Frees the two silhouette bitmaps once they are composited; the returned bitmap does
			// not reference them.
			bitAlpha[0].recycle();
			bitAlpha[1].recycle();
			return returnedBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only a frame of the source that is 2×radius pixels wide: the source is copied, then
	 * DST_OUT with an opaque paint clears the inner rectangle. For example, a 500×400 bitmap with
	 * radius 10 keeps 20 pixels on each side and clears (20,20)-(480,380).
	 */
	public Bitmap getRadiusBitmap(Bitmap sourceBit, int radius) {
		int wid = radius * 2;

		Bitmap bitAlpha = Bitmap.createBitmap(sourceBit.getWidth(),
				sourceBit.getHeight(), sourceBit.getConfig());

		Canvas canvas = new Canvas();
		canvas.setBitmap(bitAlpha);
		canvas.drawBitmap(sourceBit, 0, 0, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		canvas.drawRect(wid, wid, sourceBit.getWidth() - wid,
				sourceBit.getHeight() - wid, paint);
		paint.setXfermode(null);

		return bitAlpha;
	}

	public Bitmap[] getBlurAlpha(Bitmap sourceBit, int radius) {
		Bitmap bitAlpha = Bitmap.createBitmap(sourceBit.getWidth(),
				sourceBit.getHeight(), sourceBit.getConfig());
		// extractAlpha gives an alpha-only bitmap. Drawn with a NORMAL BlurMaskFilter in the
		// Paint's colour, its edge softens over about radius pixels in bitAlpha. The same blurred
		// silhouette feeds both the shrunk and the grown variant.
		Bitmap alpha = sourceBit.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitAlpha);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);
		Bitmap resultedAlpha = getresizedAlpha(bitAlpha, radius);
		Bitmap resultedIncAlpha = getresizedAlphaInc(bitAlpha, radius);

		return new Bitmap[] { resultedAlpha, resultedIncAlpha };
	}

	/**
	 * Shrinks the image by radius on every side toward its centre: 500×400 with radius 10 is
	 * scaled to 480×380 and drawn at (10,10) on a canvas of the original size. If 2×radius reaches
	 * either dimension, createScaledBitmap gets a non-positive size and throws, and
	 * processBlurEffect catches that.
	 */
	public Bitmap getresizedAlpha(Bitmap bitmap, int radius) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());

		int newWidth = bitmap.getWidth() - (radius * 2);
		int newHeight = bitmap.getHeight() - (radius * 2);

		Bitmap resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
				true);

		Canvas canvas = new Canvas();
		canvas.setBitmap(result);
		canvas.drawBitmap(resized, radius, radius, null);

		return result;
	}

	/**
	 * Grows the image by radius on every side: 500×400 with radius 10 is scaled to 520×420 and
	 * drawn at (-10,-10). The result keeps the original size, so the 10-pixel overflow on each
	 * edge is cropped.
	 */
	public Bitmap getresizedAlphaInc(Bitmap bitmap, int radius) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());

		int newWidth = bitmap.getWidth() + (radius * 2);
		int newHeight = bitmap.getHeight() + (radius * 2);

		Bitmap resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
				true);

		Canvas canvas = new Canvas();
		canvas.setBitmap(result);
		canvas.drawBitmap(resized, -radius, -radius, null);

		return result;
	}
}
