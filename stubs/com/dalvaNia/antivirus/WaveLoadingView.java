/*
 * Stand-in for the third-party WaveLoadingView (no registry here serves it): a small working view with the
 * members ScanTimeActivity calls. It draws a round gauge whose wave fills up to the progress value, a border,
 * and the top, centre and bottom titles. Initial colours come from the attributes in res/values/attrs.xml.
 */
package com.dalvaNia.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalvaNia.certin.R;

public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private int progress;
    private int amplitudeRatio = 50;
    private String topTitle = "", centerTitle = "", bottomTitle = "";

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveLoadingView);
        borderPaint.setColor(a.getColor(R.styleable.WaveLoadingView_wlv_borderColor, Color.BLUE));
        borderPaint.setStrokeWidth(a.getDimension(R.styleable.WaveLoadingView_wlv_borderWidth, 0));
        centerPaint.setColor(a.getColor(R.styleable.WaveLoadingView_wlv_titleCenterColor, Color.BLACK));
        wavePaint.setColor(a.getColor(R.styleable.WaveLoadingView_wlv_waveColor, Color.CYAN));
        bgPaint.setColor(a.getColor(R.styleable.WaveLoadingView_wlv_wave_background_Color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        titlePaint.setTextSize(14 * sp);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(24 * sp);
        centerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int progress) { this.progress = Math.max(0, Math.min(100, progress)); invalidate(); }
    public void setTopTitle(String title) { topTitle = title; invalidate(); }
    public void setCenterTitle(String title) { centerTitle = title; invalidate(); }
    public void setBottomTitle(String title) { bottomTitle = title; invalidate(); }
    public void setBorderWidth(float width) { borderPaint.setStrokeWidth(width); invalidate(); }
    public void setBorderColor(int color) { borderPaint.setColor(color); invalidate(); }
    public void setCenterTitleColor(int color) { centerPaint.setColor(color); invalidate(); }
    public void setWaveBgColor(int color) { bgPaint.setColor(color); invalidate(); }
    public void setWaveColor(int color) { wavePaint.setColor(color); invalidate(); }
    /** Wave height in percent of a tenth of the view (0..100). */
    public void setAmplitudeRatio(int ratio) { amplitudeRatio = Math.max(0, Math.min(100, ratio)); invalidate(); }

    /** Centre title colour with an outline of this width (0: filled text only). */
    public void setCenterTitleStrokeWidth(float width) {
        centerPaint.setStrokeWidth(width);
        centerPaint.setStyle(width > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2, cx = w / 2, cy = h / 2;
        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawCircle(cx, cy, r, bgPaint);
        // Water level rises with progress; the surface is one sine period across the view.
        float level = cy + r - 2 * r * progress / 100f, amp = 2 * r * 0.1f * amplitudeRatio / 100f;
        wave.reset();
        wave.moveTo(0, h);
        // The surface is computed from x alone, so this wave stands still, whereas the library's
        // view shifts its wave over time with an animation.
        for (int x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / w));
        }
        wave.lineTo(w, h);
        wave.close();
        if (progress > 0) canvas.drawPath(wave, wavePaint);
        canvas.restore();
        float bw = borderPaint.getStrokeWidth();
        if (bw > 0) canvas.drawCircle(cx, cy, r - bw / 2, borderPaint);
        canvas.drawText(topTitle, cx, cy - r / 2, titlePaint);
        canvas.drawText(centerTitle, cx, cy - (centerPaint.descent() + centerPaint.ascent()) / 2, centerPaint);
        canvas.drawText(bottomTitle, cx, cy + r / 2, titlePaint);
    }
}
