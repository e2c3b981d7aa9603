/*
 * Feeds a RecyclerView either a list of History records or a single clickable placeholder row,
 * never both through its own methods. The emptyMode flag picks the mode: getItemCount adds it to
 * the list size, and getItemViewType, onCreateViewHolder and onBindViewHolder all branch on it.
 * addHistories leaves placeholder mode and appends records. showEmpty clears the records and
 * enters placeholder mode. Tapping the placeholder calls whatever OnEmptyClickListener is
 * registered at that moment.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerel.dayiyoudao.model.History;
import com.galrerel.dayiyoudao.net.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<History> histories;
    public LayoutInflater inflater;

    // 1 while the single empty placeholder row is shown, otherwise 0
    public int emptyMode = 0;

    public HistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        histories = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // For example, 3 histories with emptyMode 0 give 3 rows, and an empty list after showEmpty
        // gives 1.
        return histories != null ? histories.size() + emptyMode : emptyMode;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptyMode and not on position, so every row shares one type at
        // a time.
        int type = 0;
        if (emptyMode == 1)
            type = 1;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        boolean isEmptyMode = emptyMode == 1;
        switch (isEmptyMode ? 1 : 0) {
            case 0:
                // Position indexes the list directly because in this mode no placeholder row sits
                // before the records.
                History history = histories.get(position);
                HistoryAdapter.HistoryViewHolder historyViewHolder = (HistoryAdapter.HistoryViewHolder) viewHolder;
                historyViewHolder.eventText.setText(history.getName() + "的" + history.getEvent() + "报告");
                // Keeps the first ten characters of createTime, so that string must be at least
                // ten characters long or substring throws.
                historyViewHolder.timeText.setText(history.getCreateTime().substring(0, 10));
                break;
            case 1:
                HistoryAdapter.EmptyViewHolder emptyViewHolder = (HistoryAdapter.EmptyViewHolder) viewHolder;
                // The listener field is read at click time, so a listener set after binding still
                // receives the click.
                emptyViewHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (emptyClickListener != null) {
                            emptyClickListener.onEmptyClick();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 1 is treated as 0, so the default branch is never reached.
        switch (viewType != 1 ? 0 : 1) {
            case 0:
                return new HistoryViewHolder(inflater.inflate(R.layout.item_recycler_history, viewGroup, false));
            case 1:
                return new HistoryAdapter.EmptyViewHolder(inflater.inflate(R.layout.stub_empty, viewGroup, false));
            default:
                return null;
        }
    }

    public void addHistories(List<History> histories) {
        // A null or empty batch changes nothing and leaves the placeholder in place if it is
        // showing.
        if (histories != null && !histories.isEmpty()) {
            if (this.emptyMode == 1) {
                this.emptyMode = 0;
                // The placeholder's removal is announced before the records are added and the full
                // refresh is sent.
                this.notifyItemRangeRemoved(0, 1);
            }

            this.histories.addAll(histories);
            this.notifyDataSetChanged();
        }
    }

    public void showEmpty() {
        // The removal notice is skipped when there is nothing to remove.
        if (!this.histories.isEmpty()) {
            int size = this.histories.size();
            this.histories.clear();
            this.notifyItemRangeRemoved(0, size);
        }

        // This guard keeps repeated calls from inserting a second placeholder row.
        if (this.emptyMode != 1) {
            this.emptyMode = 1;
            this.notifyItemInserted(0);
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView eventText, timeText;

        public HistoryViewHolder(View view) {
            super(view);
            eventText = view.findViewById(R.id.tv_event);
            timeText = view.findViewById(R.id.tv_time);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);
            emptyText = view.findViewById(R.id.tv_empty_text);
        }
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    /**
     * Stays null until set; a click on the placeholder then does nothing.
     */
    public HistoryAdapter.OnEmptyClickListener emptyClickListener;

    public void setOnEmptyClickListener(OnEmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }
}
