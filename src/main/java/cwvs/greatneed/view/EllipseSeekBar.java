/*
 * Custom view that draws a 270-degree elliptical track, a filled progress arc, a draggable thumb
 * and the amount (progress × 100) in the centre. It turns touches into an integer progress from 0
 * to progressMax. onSizeChanged fixes the oval that both onDraw and updateProgress use, so drawing
 * and hit-testing share one geometry. Touches convert the finger's angle into progress and call
 * invalidate. onDraw then derives the sweep and the thumb position from progress alone.
 */
package cwvs.greatneed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import cwvs.greatneed.R;

/**
 * 首页借款金额的圆弧(椭圆)拖动条。进度的单位是100元, 中间显示 进度 × 100 的金额。
 * 圆弧从左下(135度)顺时针画到右下, 共270度, 底部留一个缺口。
 */
public class EllipseSeekBar extends View {

    private static final float START_ANGLE = 135f;//起始角度
    private static final float SWEEP_ANGLE = 270f;//圆弧总角度

    /**
     * Upper bound for progress; setProgressMax never lets it go negative. A value of 0 disables
     * dragging and leaves the arc empty.
     */
    private int progressMax = 10;
    private int progress = 0;

    private Paint trackPaint;//底部圆弧
    private Paint progressPaint;//已选部分
    private Paint thumbPaint;//拖动的圆点
    private Paint moneyPaint;//金额
    private Paint labelPaint;//金额下面的小字

    /**
     * Bounds of the ellipse, inset so the thumb stays inside the view. It is set in onSizeChanged
     * and stays empty until the first layout.
     */
    private RectF oval = new RectF();
    private float strokeWidth;
    private float thumbRadius;

    public EllipseSeekBar(Context context) {
        this(context, null);
    }

    public EllipseSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipseSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        strokeWidth = dp(8);
        thumbRadius = dp(12);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.divider));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.brand));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.accent_orange));

        moneyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        moneyPaint.setTextAlign(Paint.Align.CENTER);
        moneyPaint.setTextSize(sp(30));
        moneyPaint.setColor(ContextCompat.getColor(context, R.color.text_primary));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(13));
        labelPaint.setColor(ContextCompat.getColor(context, R.color.text_secondary));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * 设置最大进度(单位100元), 当前进度超过时改为最大值
     */
    public void setProgressMax(int max) {
        // Negative maxima are clamped to 0. Progress is only ever pulled down, never up: lowering
        // the max from 10 to 5 with progress 8 leaves progress at 5.
        progressMax = Math.max(0, max);
        if (progress > progressMax) {
            progress = progressMax;
        }
        invalidate();
    }

    /**
     * 当前进度, 借款金额 = 进度 × 100
     */
    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 220dp is used for any dimension the parent leaves open and is capped by an AT_MOST
        // limit. An EXACTLY size always wins.
        int defaultSize = (int) dp(220);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by the thumb radius plus 2dp, so a thumb centred on the arc is not clipped at the
        // view's edge.
        float pad = thumbRadius + dp(2);
        oval.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                w - getPaddingRight() - pad, h - getPaddingBottom() - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep is proportional to progress: progress 3 of 10 gives 270 × 3 / 10 = 81 degrees.
        // The float constant keeps the division from truncating.
        float sweep = progressMax > 0 ? SWEEP_ANGLE * progress / progressMax : 0;
        if (sweep > 0) {
            canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);
        }
        //圆点在椭圆上的位置
        double angle = Math.toRadians(START_ANGLE + sweep);
        // Places the thumb at the parametric point on the ellipse for the drawn angle. With
        // progress 0 the angle is 135 degrees, the lower-left end, because y grows downward on the
        // canvas.
        float thumbX = (float) (oval.centerX() + oval.width() / 2 * Math.cos(angle));
        float thumbY = (float) (oval.centerY() + oval.height() / 2 * Math.sin(angle));
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        //中间的金额
        canvas.drawText("¥ " + progress * 100, oval.centerX(), oval.centerY(), moneyPaint);
        // The label's baseline sits two label text heights below the amount's baseline.
        canvas.drawText("借款金额(元)", oval.centerX(), oval.centerY() + labelPaint.getTextSize() * 2, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on DOWN claims the gesture, so the MOVE and UP events arrive here as
            // well.
            case MotionEvent.ACTION_DOWN:
                //拖动时不让外层滚动控件抢走事件
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                updateProgress(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            // UP also updates, so the final value is the point where the finger lifted.
            // ACTION_CANCEL falls through to the default handler and keeps the last progress.
            case MotionEvent.ACTION_UP:
                updateProgress(event.getX(), event.getY());
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据触摸点相对中心的角度算出进度
     */
    private void updateProgress(float x, float y) {
        float rx = oval.width() / 2;
        float ry = oval.height() / 2;
        // Before layout the oval is empty, and with a max of 0 there is nothing to choose. In both
        // cases progress is left unchanged.
        if (rx <= 0 || ry <= 0 || progressMax <= 0) {
            return;
        }
        //按椭圆的两个半径缩放后再取角度, 和画圆点时的角度一致
        double angle = Math.toDegrees(Math.atan2((y - oval.centerY()) / ry, (x - oval.centerX()) / rx));
        // Shifts to degrees past the 135-degree start, within 0..360. Adding 720 keeps the operand
        // positive because atan2 gives -180..180. Example: a touch straight to the right gives
        // angle 0, and (0 - 135 + 720) % 360 = 225.
        double offset = (angle - START_ANGLE + 720) % 360;
        if (offset > SWEEP_ANGLE) {
            //落在底部缺口里: 靠近哪一端就取哪一端
            offset = offset > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // Rounds to the nearest step. Example: offset 225 of 270 with max 10 gives 8.33, so
        // progress is 8, shown as ¥ 800. Offsets never exceed 270, so progress never exceeds the
        // max.
        progress = (int) Math.round(offset / SWEEP_ANGLE * progressMax);
        invalidate();
    }
}
