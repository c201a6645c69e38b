/*
 * Binds a half-screen pay option to a clickable row: the title comes from the model, its colour
 * from the reading settings, and a tap passes the model's action to ReaderActions.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReaderActions;

/**
 * A pay option of the half-screen pay list: its title on an option row; choosing it hands its
 * action (the whole book, a batch) to the reader.
 */
public class ChapterPayOptionHolder extends BaseContentView<HalfScreenModel> implements View.OnClickListener {
    private TextView title;

    public ChapterPayOptionHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void onInflated(View view) {
        // The whole row is the click target, not just the title.
        title = view.findViewById(R.id.full_buy_title);
        view.setOnClickListener(this);
    }

    @Override
    protected void bindContent(View view, HalfScreenModel model) {
        title.setText(model.title);
    }

    @Override
    protected void updateStyle() {
        title.setTextColor(ReadSettings.getInstance().getTextColor());
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind, or on an option without an action, does nothing.
        if (data != null && data.action != null) {
            ReaderActions.handleAction(data.action);
        }
    }
}
