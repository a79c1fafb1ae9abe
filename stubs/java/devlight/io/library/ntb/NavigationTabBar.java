// Stand-in for devlight's NavigationTabBar: a bar of equal tab cells (icon, title, optional badge);
// a touch selects the tab under it.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon, selectedIcon;
        private final int color;
        private final String title, badgeTitle;
        private boolean badgeShown;
        private View bar;

        Model(Builder b) {
            icon = b.icon;
            selectedIcon = b.selectedIcon;
            color = b.color;
            title = b.title;
            badgeTitle = b.badgeTitle;
        }

        public void showBadge() {
            badgeShown = true;
            if (bar != null) bar.invalidate();
        }

        public void hideBadge() {
            badgeShown = false;
            if (bar != null) bar.invalidate();
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title, badgeTitle;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Model> models = new ArrayList<>();
    private int index = -1;
    private OnTabBarSelectedIndexListener listener;
    private ViewPager.OnPageChangeListener pageListener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        for (Model m : models) m.bar = this;
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModelIndex(int index) {
        setModelIndex(index, false);
    }

    /** Selects the tab and reports it to the listeners (force only skips an animation in a real bar). */
    public void setModelIndex(int index, boolean force) {
        this.index = index;
        invalidate();
        Model m = models.get(index);
        if (listener != null) {
            // Both callbacks run at once, back to back, whereas the library calls onEndTabSelected
            // only after its selection animation ends.
            listener.onStartTabSelected(m, index);
            listener.onEndTabSelected(m, index);
        }
        if (pageListener != null) pageListener.onPageSelected(index);
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && !models.isEmpty() && getWidth() > 0) {
            setModelIndex(Math.max(0, Math.min(models.size() - 1, (int) (e.getX() * models.size() / getWidth()))));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) return;
        float cw = getWidth() / (float) models.size(), h = getHeight();
        float size = Math.min(cw, h) * 0.45f, ts = h * 0.16f;
        paint.setTextSize(ts);
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            float cx = cw * i + cw / 2;
            Drawable d = i == index && m.selectedIcon != null ? m.selectedIcon : m.icon;
            if (d != null) {
                d.setBounds((int) (cx - size / 2), (int) (h * 0.15f), (int) (cx + size / 2), (int) (h * 0.15f + size));
                d.draw(canvas);
            }
            if (m.title != null) {
                paint.setColor(i == index ? m.color : Color.GRAY);
                canvas.drawText(m.title, cx, h * 0.92f, paint);
            }
            if (m.badgeShown && m.badgeTitle != null) {
                float w = paint.measureText(m.badgeTitle) + ts;
                paint.setColor(m.color);
                canvas.drawRoundRect(new RectF(cx - w / 2, 0, cx + w / 2, ts * 1.3f), ts / 2, ts / 2, paint);
                paint.setColor(Color.WHITE);
                canvas.drawText(m.badgeTitle, cx, ts, paint);
            }
        }
    }
}
