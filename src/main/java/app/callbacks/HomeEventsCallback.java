/*
 * Loads the Event list for HomeActivity and turns it into the choices of the sp_event spinner. On
 * success the list is stored on activity.events, and each event's name is copied in order into a
 * plain adapter list. The spinner is wired so that each selection calls HomeActivity.selectEvent
 * with the chosen position, and position 0 is then selected directly. On either outcome the
 * loading indicator is hidden first; a failure shows the failure message.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.net.ErrorHandlingCallback;

import com.galrerel.dayiyoudao.net.R;
import com.galrerel.dayiyoudao.activity.HomeActivity;
import com.galrerel.dayiyoudao.model.BaseResponse;
import com.galrerel.dayiyoudao.model.Event;

import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The body is parsed as a BaseResponse whose data is a List of Event, the type argument below.
 */
public final class HomeEventsCallback extends ErrorHandlingCallback<BaseResponse<List<Event>>> {
    public final HomeActivity activity;

    public HomeEventsCallback(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(SimpleResponse<BaseResponse<List<Event>>, String> response) {
        this.activity.hideLoading();
        if (response.isSucceed()) {
            this.activity.events = response.succeed().data;
            // Names are added in the same order as activity.events, so a spinner position is also
            // an index into that list; duplicate names still get separate positions.
            ArrayList items = new ArrayList();
            Iterator iterator = this.activity.events.iterator();

            while (iterator.hasNext()) {
                Event event = (Event) iterator.next();
                items.add(event.name);
            }

            ArrayAdapter adapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner;
            spinner = (Spinner) this.activity.findCachedView(R.id.sp_event);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    HomeActivity.selectEvent(activity, position);
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                    throw new kotlin.NotImplementedError("An operation is not implemented: Not yet implemented");
                }
            });
            // The first event is applied right away instead of waiting for the spinner's listener;
            // position 0 is passed even when the list is empty.
            HomeActivity.selectEvent(this.activity, 0);
            return;
        }

        // On failure the toast shows the message text from response.failed().
        this.activity.showToast(response.failed());
    }
}
