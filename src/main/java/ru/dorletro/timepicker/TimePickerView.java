/*
 * Shows two vertical snapping lists: the first holds the map's keys sorted ascending, and the
 * second holds the values of the key the first list has snapped to. Each list records its snapped
 * position when scrolling goes idle, and getSelected reads both items back through the adapters.
 * Every constructor inflates the layout, but the lists are wired up only when setTimeMap is
 * called.
 */
package ru.dorletro.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class TimePickerView extends FrameLayout {

    private RecyclerView firstList;
    private RecyclerView secondList;

    private boolean highlightSelected = true;
    private SnapHelper snapHelper;
    private SnapHelper timeSnapHelper;

    private PickerAdapter adapter;
    private TimeAdapter timeAdapter;

    /**
     * These positions change only when a list goes idle. Both start at 0, matching the first key
     * and its first value shown after setup.
     */
    private int firstTempPosition = 0;
    private int secondTempPosition = 0;
    private int lineColor = Color.RED;
    /**
     * A value of -1 means no style is set. Only values above -1 reach the adapters, and only while
     * the lists are being built, so setTextStyle must come before setTimeMap to take effect.
     */
    private int textStyle = -1;

    Map<DateTime, List<DateTime>> timeMap = new HashMap<>();


    public TimePickerView(@NonNull Context context) {
        super(context);
        init(context, null);
    }


    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    /**
     * Each call rebuilds both lists with new adapters and snap helpers, and adds another set of
     * decorations and scroll listeners to the same RecyclerViews.
     */
    public void setTimeMap(Map<DateTime, List<DateTime>> timeMap) {
        this.timeMap = timeMap;
        initComponents();
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.layout_timepicker, this);

        // Only the lineColor attribute is read; it falls back to red when absent. The array is
        // recycled, as TypedArray requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.lineColor});
        lineColor = ta.getColor(0, Color.RED);
        ta.recycle();
    }

    private void initComponents() {
        firstList = findViewById(R.id.firstList);
        secondList = findViewById(R.id.secondList);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        firstList.setLayoutManager(manager);

        snapHelper = new StartSnapHelper() {};
        snapHelper.attachToRecyclerView(firstList);

        adapter = new PickerAdapter();

        if (textStyle > -1) {
            adapter.setTextStyle(textStyle);
        }

        firstList.setAdapter(adapter);

        firstList.addItemDecoration(new EdgeDecorator());

        if (highlightSelected) {
            firstList.addItemDecoration(new HighlightDecorator(lineColor));
        }

        // The keys are copied and sorted in DateTime order, so position n in the first list maps
        // back to data[n] in the listeners below. For example, keys given later-then-earlier
        // become [earlier, later].
        final DateTime[] data = timeMap.keySet().toArray(new DateTime[timeMap.keySet().size()]);

        Arrays.sort(data, new Comparator<DateTime>() {
            @Override
            public int compare(DateTime entry1, DateTime entry2) {
                return entry1.compareTo(entry2);
            }
        });
        adapter.setData(data);

        timeAdapter = new TimeAdapter();

        if (textStyle > -1) {
            timeAdapter.setTextStyle(textStyle);
        }

        LinearLayoutManager timeManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        secondList.setLayoutManager(timeManager);

        timeSnapHelper = new StartSnapHelper() {};
        timeSnapHelper.attachToRecyclerView(secondList);

        secondList.addItemDecoration(new EdgeDecorator());

        if (highlightSelected) {
            secondList.addItemDecoration(new HighlightDecorator(lineColor));
        }

        secondList.setAdapter(timeAdapter);

        secondList.setNestedScrollingEnabled(false);
        firstList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The view the snap helper settled on can be null while no child is laid out,
                    // and then the stored selection is kept.
                    View centerView = snapHelper.findSnapView(manager);

                    if (centerView == null)
                        return;

                    int pos = manager.getPosition(centerView);

                    // Only a change of key reloads the second list. Its position is reset to 0 and
                    // the list is scrolled to the top, so getSelected returns the new key's first
                    // value rather than a stale index.
                    if (firstTempPosition != pos) {
                        firstTempPosition = pos;
                        Log.d("Position", "" + pos);
                        timeAdapter.setData(timeMap.get(data[pos]).toArray(new DateTime[timeMap.get(data[pos]).size()]));
                        secondTempPosition = 0;
                        secondList.scrollToPosition(0);
                    }
                }
            }
        });

        // This fills the second list with the earliest key's values, so the map needs at least one
        // key.
        timeAdapter.setData(timeMap.get(data[0]).toArray(new DateTime[timeMap.get(data[0]).size()]));

        secondList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = timeSnapHelper.findSnapView(timeManager);

                    if (centerView == null)
                        return;

                    int pos = manager.getPosition(centerView);

                    // Only the stored position changes here; nothing else reacts to the time list.
                    if (secondTempPosition != pos) {
                        secondTempPosition = pos;
                    }
                }
            }
        });

        secondList.setNestedScrollingEnabled(false);
        firstList.setNestedScrollingEnabled(false);
    }

    /**
     * The items come from the last idle positions, so a list that is still scrolling reports its
     * previously snapped item.
     */
    public Pair<DateTime, DateTime> getSelected() {
        DateTime firstItem = adapter.getItemByPosition(firstTempPosition);
        DateTime secondItem = timeAdapter.getItemByPosition(secondTempPosition);
        return new Pair<>(firstItem, secondItem);
    }


    public interface OnPerionChangeListener {
        void onChnagePosition(int position);
    }
}
