/*
 * Robolectric tests for the shared RecyclerView adapters: AbsRecycleViewAdapter's items,
 * selection, looping and view tags, AbsRecycleViewDiffAdapter's change notices, and BaseAdapter's
 * multi-layout rows and clicks. Small subclasses bind each String into a TextView, layOut attaches
 * an adapter to a laid-out RecyclerView so its children can be read, and Recorder captures every
 * notification the adapter sends to its observers.
 */
package com.tormelin.commonlib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class TextHolder extends AbsRecycleViewHolder<String> {
        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String data, int position) {
            ((TextView) itemView).setText(data);
        }
    }

    static class TextAdapter extends AbsRecycleViewAdapter<String, TextHolder> {
        TextAdapter(Context context) {
            super(context);
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(new TextView(parent.getContext()));
        }
    }

    static class DiffTextAdapter extends AbsRecycleViewDiffAdapter<String, TextHolder> {
        DiffTextAdapter(Context context) {
            super(context);
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(new TextView(parent.getContext()));
        }
    }

    /**
     * Sizes the list at an exact 480 by 2000 pixels, tall enough that every short test list is
     * bound as child views.
     */
    private RecyclerView layOut(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        relayout(view);
        return view;
    }

    /**
     * Needed again after data changes, since a RecyclerView only rebinds its children on the next
     * layout pass.
     */
    private static void relayout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    private static String textAt(RecyclerView view, int index) {
        return ((TextView) view.getChildAt(index)).getText().toString();
    }

    // job C3
    @Test
    public void itemsSelectionLoopingAndClickTags() {
        TextAdapter adapter = new TextAdapter(context);
        View.OnClickListener listener = v -> { };
        adapter.setItemClickListener(listener);
        // Selection is by item: b sits at index 1, which getSelectedPosition must report.
        adapter.setItemsAndSelect(Arrays.asList("a", "b", "c"), "b");
        RecyclerView view = layOut(adapter);

        assertEquals(3, view.getChildCount());
        assertEquals("c", textAt(view, 2));
        View first = view.getChildAt(0);
        // Each row view carries three tags: the item itself, its view holder under
        // style_view_holder and its position under style_click_position.
        assertEquals("a", first.getTag());
        assertSame(view.getChildViewHolder(first), first.getTag(R.id.style_view_holder));
        assertEquals(0, first.getTag(R.id.style_click_position));
        assertEquals(1, adapter.getSelectedPosition());

        adapter.setLooping(true);
        // Looping repeats the three items: 3000 rows, row 7 maps to 7 % 3 = 1, giving b, and the
        // middle row is 1499, one below half of 3000.
        assertEquals(3000, adapter.getItemCount());
        assertEquals("b", adapter.getItem(7));
        assertEquals(1499, adapter.getMiddlePosition());
    }

    @Test
    public void nullItemsAreIgnoredAndBadPositionsSelectNothing() {
        TextAdapter adapter = new TextAdapter(context);
        adapter.setItems(Arrays.asList("a", "b"));
        // A null list and a null item are both ignored, leaving the two items.
        adapter.setItems(null);
        adapter.addItem(null);
        assertEquals(2, adapter.getItemCount());
        // Position 99 is past the end and leaves no selection; removing the selected b also resets
        // it to -1.
        adapter.selectPosition(99);
        assertEquals(-1, adapter.getSelectedPosition());
        adapter.selectPosition(1);
        adapter.removeItem("b");
        assertEquals(-1, adapter.getSelectedPosition());
    }

    @Test
    public void appendedItemsAreInsertedInTheList() {
        TextAdapter adapter = new TextAdapter(context);
        adapter.setItems(Arrays.asList("a", "b"));
        RecyclerView view = layOut(adapter);
        Recorder recorder = new Recorder();
        adapter.registerAdapterDataObserver(recorder);
        adapter.appendItems(Arrays.asList("c", "d"));
        // Appending two items to two must notify a single insert at position 2 of count 2, not a
        // full change.
        assertEquals(Arrays.asList("inserted 2+2"), recorder.calls);
        relayout(view);
        assertEquals("d", textAt(view, 3));
    }

    /**
     * Writes each notification as a string so a test can compare the exact sequence; a plain
     * onChanged shows as changed with no range.
     */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onChanged() {
            calls.add("changed");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            calls.add("inserted " + positionStart + "+" + itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            calls.add("changed " + positionStart + "+" + itemCount + " " + payload);
        }
    }

    // job C4
    @Test
    public void itemAndSelectionChangesArriveAsDiffs() {
        DiffTextAdapter adapter = new DiffTextAdapter(context);
        adapter.setItems(Arrays.asList("a", "b"));
        Recorder recorder = new Recorder();
        adapter.registerAdapterDataObserver(recorder);

        // With no change since setItems, a forced diff must send nothing.
        adapter.forceDiff();
        assertEquals(new ArrayList<>(), recorder.calls);

        adapter.setItems(Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("inserted 2+1"), recorder.calls);

        recorder.calls.clear();
        adapter.selectSingle("b");
        adapter.forceDiff();
        // The selection change arrives as one changed row with the item itself as payload.
        assertEquals(Arrays.asList("changed 1+1 b"), recorder.calls);

        recorder.calls.clear();
        adapter.setItemsAndSelect(Arrays.asList("a", "b", "c"), "c");
        adapter.setItemsAndSelect(Arrays.asList("a", "b", "c"), "a");
        // Moving the selection from b to c, then from c to a, reports both the old and the new row
        // each time, in position order, without forceDiff.
        assertEquals(Arrays.asList("changed 1+1 b", "changed 2+1 c", "changed 0+1 a", "changed 2+1 c"), recorder.calls);
    }

    static class RowAdapter extends BaseAdapter<String> {
        RowAdapter(List<String> data) {
            // Two layouts go in; getItemViewType gives 0 for the first row and 1 for the rest, and
            // row 1 must carry the download view.
            super(data, new int[]{R.layout.content_item_layout, R.layout.font_item_layout});
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        protected void bindItem(BaseHolder holder, String data, int position) {
            ((TextView) holder.getItemView().findViewById(R.id.title)).setText(data);
        }
    }

    // job C5
    @Test
    public void multiLayoutListWithItemClicks() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList("x", "y")));
        List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(v -> clicked.add(v.getTag()));
        RecyclerView view = layOut(adapter);

        assertEquals(2, view.getChildCount());
        assertEquals("y", ((TextView) view.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(R.id.download, view.getChildAt(1).findViewById(R.id.download).getId());
        view.getChildAt(1).performClick();
        // The click listener gets the row view, whose tag is the item at that row.
        assertEquals(Arrays.asList("y"), clicked);

        // Out-of-range lookups return null, and removing an absent item leaves the count
        // unchanged.
        assertNull(adapter.getItem(-1));
        adapter.remove("absent");
        assertEquals(2, adapter.getItemCount());

        // The reported count goes far beyond two items: clicking row 2 yields x, so positions wrap
        // over the two items (2 % 2 = 0).
        RowAdapter endless = new RowAdapter(Arrays.asList("x", "y")) {
            @Override
            public int getItemCount() {
                return Integer.MAX_VALUE;
            }
        };
        endless.setOnItemClickListener(v -> clicked.add(v.getTag()));
        view = layOut(endless);
        view.getChildAt(2).performClick();
        assertEquals(Arrays.asList("y", "x"), clicked);
    }
}
