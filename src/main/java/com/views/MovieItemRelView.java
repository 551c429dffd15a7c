/*
 * Draws a frame around its children. Unfocused, it paints an optional shadow drawable and a stroke
 * border. Focused or selected, it paints a focus shadow, a white border and, if enabled, a sliding
 * shimmer band over the content. Styled attributes set drawables, paddings and border widths in
 * the constructor. The rectangles come from the canvas clip on the first onDraw after each size
 * change. Focus changes go to setFocused, which scales the view and starts the shimmer animator.
 * The animator drives setFShimmerTranslate through the property name fShimmerTranslate, and each
 * new value posts a redraw.
 */
package com.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import dream.tube.phone.R;

import anim.FocusAnimUtils;

public class MovieItemRelView extends RelativeLayout {

    /**
     * Diagonal band across rootRect, rebuilt after each size change. It is fully transparent white
     * at both ends and most opaque (alpha 0x66) in the middle.
     */
    public LinearGradient shimmerGradient;
    public Drawable focusDrawable;
    public Drawable normalDrawable;
    public Matrix shimmerMatrix;
    public Paint shimmerPaint;

    public Paint focusPaint;
    public Paint normalPaint;
    public ObjectAnimator shimmerAnimator;
    public Rect rootRect = new Rect();
    public Rect focusBorderRect = new Rect();
    public Rect normalBorderRect = new Rect();
    /**
     * Runs from -1 to 1 during the sweep. Scaled by the rect's width and height, it shifts the
     * band from one rect size up-left to one rect size down-right.
     */
    public float shimmerTranslate;
    /**
     * False until onDraw has measured the rects; onSizeChanged sets it back to false.
     */
    public boolean initialized;
    public boolean shimmerEnabled;
    /**
     * When true, nothing is drawn in the unfocused state.
     */
    public boolean drawNormal;
    /**
     * Holds the last setFocused argument. It lets a view without real focus draw as focused.
     */
    public boolean selected;
    /**
     * Paddings grow the drawables' bounds beyond rootRect by that many pixels per side; border
     * widths grow the border rects the same way.
     */
    public int focusPadding;
    public int focusBorderWidth;
    public int normalPadding;
    public int normalBorderPadding;

    public MovieItemRelView(Context context) {
        this(context, null);
    }

    public MovieItemRelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieItemRelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.focusPaint = new Paint();
        this.normalPaint = new Paint();
        // A ViewGroup skips onDraw by default, so without this no frame would be painted.
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MovieItemView, defStyleAttr, 0);
        this.focusDrawable = array.getDrawable(R.styleable.MovieItemView_fShadowResImg);
        this.focusPadding = array.getDimensionPixelSize(R.styleable.MovieItemView_fShadowResImgPadding, 0);
        this.focusBorderWidth = array.getDimensionPixelSize(R.styleable.MovieItemView_fBorderWidth, 0);
        this.shimmerEnabled = array.getBoolean(R.styleable.MovieItemView_fShimmerEnabled, false);
        this.normalDrawable = array.getDrawable(R.styleable.MovieItemView_nofShadowResImg);
        this.normalPadding = array.getDimensionPixelSize(R.styleable.MovieItemView_nofShadowResImgPadding, 0);
        this.normalBorderPadding = array.getDimensionPixelSize(R.styleable.MovieItemView_nofBorderWidth,0);
        this.drawNormal = array.getBoolean(R.styleable.MovieItemView_nofDrawNormal, false);
        // The normal border is a stroke in nofBorderColor (none by default), as wide as
        // nofBorderWidth.
        this.normalPaint.setStyle(Paint.Style.STROKE);
        this.normalPaint.setColor(array.getColor(R.styleable.MovieItemView_nofBorderColor, Color.TRANSPARENT));
        this.normalPaint.setStrokeWidth((float) this.normalBorderPadding);
        array.recycle();
        this.focusPaint.setAntiAlias(true);
        this.focusPaint.setStyle(Paint.Style.STROKE);
        this.focusPaint.setColor(Color.WHITE);
        // The stroke is centred on focusBorderRect, which already lies focusBorderWidth outside
        // the content.
        this.focusPaint.setStrokeWidth((float) this.focusBorderWidth);
        Log.d("MovieItemRelView", "MovieItemView fShadowResImgPadding=" + this.focusPadding);
        Log.d("MovieItemRelView", "MovieItemView fBorderWidth=" + this.focusBorderWidth);
        Log.d("MovieItemRelView", "MovieItemView nofShadowResImgPadding=" + this.normalPadding);
        Log.d("MovieItemRelView", "MovieItemView nofBorderWidth=" + this.normalBorderPadding);
        if (this.shimmerEnabled) {
            this.shimmerPaint = new Paint();
            this.shimmerMatrix = new Matrix();
            // The name resolves to getFShimmerTranslate and setFShimmerTranslate. One sweep from
            // -1 to 1 runs for 1000 ms after a 400 ms delay.
            this.shimmerAnimator = ObjectAnimator.ofFloat(this, "fShimmerTranslate", -1.0f, 1.0f);
            this.shimmerAnimator.setInterpolator(new LinearInterpolator());
            this.shimmerAnimator.setStartDelay(400);
            this.shimmerAnimator.setDuration(1000);
        }
    }

    public void setFocusAnimUtils(FocusAnimUtils focusAnimUtils) {
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next draw takes the geometry and the shimmer band again, for the new size.
        this.initialized = false;
        this.shimmerGradient = null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The geometry is taken from the clip bounds of the first draw after each size change.
        if (!this.initialized) {
            this.initialized = true;
            // Example: with a clip of 0,0 to 200,100 and focusBorderWidth 4, focusBorderRect
            // becomes -4,-4 to 204,104. The border extends past the clip.
            canvas.getClipBounds(this.rootRect);
            this.focusBorderRect.set(this.rootRect.left - this.focusBorderWidth, this.rootRect.top - this.focusBorderWidth, this.rootRect.right + this.focusBorderWidth, this.rootRect.bottom + this.focusBorderWidth);
            this.normalBorderRect.set(this.rootRect.left - this.normalBorderPadding, this.rootRect.top - this.normalBorderPadding, this.rootRect.right + this.normalBorderPadding, this.rootRect.bottom + this.normalBorderPadding);
            if (this.focusDrawable != null) {
                this.focusDrawable.setBounds(this.rootRect.left - this.focusPadding, this.rootRect.top - this.focusPadding, this.rootRect.right + this.focusPadding, this.rootRect.bottom + this.focusPadding);
            }
            if (this.normalDrawable != null) {
                this.normalDrawable.setBounds(this.rootRect.left - this.normalPadding, this.rootRect.top - this.normalPadding, this.rootRect.right + this.normalPadding, this.rootRect.bottom + this.normalPadding);
            }
            if (this.shimmerEnabled) {
                // A null gradient here means the size changed, so the band is rebuilt for the new
                // width and height.
                if (this.shimmerGradient == null) {
                    this.shimmerGradient = new LinearGradient(0.0f, 0.0f, (float) this.rootRect.width(), (float) this.rootRect.height(), new int[]{0xFFFFFF, 0x1AFFFFFF, 0x66FFFFFF, 0x1AFFFFFF, 0xFFFFFF}, new float[]{0.0f, 0.2f, 0.5f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
                }
                this.shimmerPaint.setShader(this.shimmerGradient);
            }
            Log.d("MovieItemRelView", "onDraw rootRect=" + this.rootRect);
        }
        // Painted here, the shadow and border sit behind the children. For the focused state,
        // onDrawForeground paints the border again above them.
        if (!isFocused() && !this.selected) {
            if (!this.drawNormal) {
                if (this.normalDrawable != null) {
                    this.normalDrawable.draw(canvas);
                }
                // Drawn even with the default transparent colour, which leaves nothing visible.
                canvas.drawRect(this.normalBorderRect, this.normalPaint);
            }
        } else {
            if (this.focusDrawable != null) {
                this.focusDrawable.draw(canvas);
            }
            canvas.drawRect(this.focusBorderRect, this.focusPaint);
        }
    }

    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // Uses shimmerGradient and rootRect as set by onDraw earlier in the same draw pass.
        if (isFocused() || this.selected) {
            if (this.shimmerEnabled) {
                canvas.save();
                // Example: for a 200x100 rect at shimmerTranslate 0.5, the band shifts by (100,
                // 50). At -1 or 1 it lies a full rect size away, outside the area.
                this.shimmerMatrix.setTranslate(((float) this.rootRect.width()) * this.shimmerTranslate, ((float) this.rootRect.height()) * this.shimmerTranslate);
                this.shimmerGradient.setLocalMatrix(this.shimmerMatrix);
                canvas.drawRect(this.rootRect, this.shimmerPaint);
                canvas.restore();
            }
            canvas.drawRect(this.focusBorderRect, this.focusPaint);
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d("MovieItemRelView", "onFocusChanged gainFocus=" + gainFocus);
        // Real focus takes the same path as an outside call to setFocused.
        setFocused(gainFocus);
    }

    public float getFShimmerTranslate() {
        return this.shimmerTranslate;
    }

    public void setFShimmerTranslate(float shimmerTranslate) {
        // Repeated values and calls with shimmer off are ignored. postInvalidateOnAnimation
        // redraws on the next frame.
        if (this.shimmerEnabled && this.shimmerTranslate != shimmerTranslate) {
            this.shimmerTranslate = shimmerTranslate;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Callable from outside to draw a view as selected without focus. Both draw methods combine
     * this flag with isFocused().
     */
    public void setFocused(boolean focused) {
        Log.d("MovieItemRelView", this + " setFocused " + focused);
        this.selected = focused;
        int i;
        float scale;
        if (focused) {
            i = 1;//focused
        } else {
            i = 0;
        }
        if (i != 0) {
            scale = 1.07f;
        } else {
            scale = 1.0f;
        }
        // Scales up to 1.07 when selected and back to 1.0 when not, over 300 ms either way.
        animate().scaleX(scale).scaleY(scale).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        // the shimmer animator exists only when shimmer is enabled
        if (this.shimmerAnimator != null) {
            if (focused) {
                // A running sweep is not restarted. end() jumps to the final value 1, which leaves
                // the band outside the rect.
                if (!this.shimmerAnimator.isRunning()) {
                    this.shimmerAnimator.start();
                }
            } else if (this.shimmerAnimator.isRunning()) {
                this.shimmerAnimator.end();
            }
        }
        // Redraws so the frame matches the new selected value at once.
        invalidate();
    }
}
