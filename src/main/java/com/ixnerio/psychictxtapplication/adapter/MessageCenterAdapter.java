/*
 * Binds a list of Message objects to inbox rows and sends each tap to the right screen. The
 * constructor reads the signed-in user's id and type from UserSession once. For every row, those
 * two values decide which side is the other party, whether the unread badge shows and whether a
 * pending timer applies. getView records each visible timer TextView in timerViews. A single
 * CountDownTimer, started only if some row was pending at construction, rewrites those views every
 * second. getFilter narrows the shown list from allMessages and never changes allMessages itself.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixnerio.psychictxtapplication.Object.Message;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.Reengagment.ReengagementFragment;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforAdvisor;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.ui.WelcomeScreen;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Inbox rows, one chat head per conversation: the other party, the latest text, its date and
 * whether it is unread. For an advisor, an unanswered client message also shows how long it has
 * been pending, refreshed every second by countDownTimer; the owner cancels that timer before
 * replacing the adapter. A tap opens the conversation.
 */
public class MessageCenterAdapter extends BaseAdapter implements Filterable {
    /**
     * Assigned only by startTimer, so it stays null when no row was pending at construction; a
     * caller cancelling it has to check for null first.
     */
    public CountDownTimer countDownTimer;

    private final Activity activity;
    private final Context context;
    // Shows the owning fragment's admin message dialog.
    private final Runnable adminAlert;
    /**
     * The full, unfiltered list that the filter always searches. It is the same list object the
     * caller passed in.
     */
    private final ArrayList<Message> allMessages;
    /**
     * The list that getCount, getItem and getView read. It starts as allMessages and is replaced
     * by each published filter result.
     */
    private ArrayList<Message> messages;
    /**
     * Read once in the constructor; a later change to the session is not seen by this adapter.
     */
    private final String myId;
    private final String userType;
    // Pending-timer views currently on screen, with the row each one shows.
    private final Map<TextView, Message> timerViews = new HashMap<>();

    /**
     * The fragment activity serves as both the activity that starts screens and the context for
     * inflation and the session.
     */
    public MessageCenterAdapter(ReengagementFragment fragment, FragmentActivity activity, ArrayList<Message> messages) {
        this(activity, activity, messages, fragment::setAlert);
    }

    public MessageCenterAdapter(MessageCenter fragment, FragmentActivity activity, FragmentActivity context, ArrayList<Message> messages) {
        this(activity, context, messages, fragment::setAlert);
    }

    /**
     * Only the rows present now are checked. The loop breaks at the first pending row, so at most
     * one timer is started.
     */
    private MessageCenterAdapter(Activity activity, Context context, ArrayList<Message> messages, Runnable adminAlert) {
        this.activity = activity;
        this.context = context;
        this.allMessages = messages;
        this.messages = messages;
        this.adminAlert = adminAlert;
        UserSession userSession = UserSession.getInstance(context);
        myId = userSession.getUserId();
        userType = userSession.getUserType();
        for (Message message : messages) {
            if (isPending(message)) {
                startTimer();
                break;
            }
        }
    }

    /**
     * One timer serves every row: each tick recomputes pendingFor for every view in timerViews, so
     * all visible timers advance together.
     */
    private void startTimer() {
        // Runs in one-hour rounds, restarted on finish, ticking once a second.
        countDownTimer = new CountDownTimer(TimeUnit.HOURS.toMillis(1), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (Map.Entry<TextView, Message> entry : timerViews.entrySet())
                    entry.getKey().setText(pendingFor(entry.getValue()));
            }

            @Override
            public void onFinish() {
                // Restarting at the end of each hour keeps the ticks going until the owner cancels
                // the timer.
                start();
            }
        }.start();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current, possibly filtered, list, so they change when a filter
        // is applied.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views are looked up once, then cached in a ViewHolder
        // tag. Recycled rows reuse the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_center_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.mc_name);
            holder.text = convertView.findViewById(R.id.mc_text);
            holder.date = convertView.findViewById(R.id.mc_date);
            holder.status = convertView.findViewById(R.id.mc_status);
            holder.timer = convertView.findViewById(R.id.mc_timer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Message message = messages.get(position);
        // A null myId makes every row count as received, so the sender is treated as the other
        // party.
        boolean mine = myId != null && myId.equals(message.getSender_id());
        holder.name.setText(otherName(message));
        String text = message.getText();
        // A row with no text shows its type string instead of a blank line.
        if (text == null || text.isEmpty())
            holder.text.setText(message.getType());
        else
            // Video orders carry "question/~*/situation"; the row shows both parts on their own lines.
            holder.text.setText(Html.fromHtml(text.replace("/~*/", "<br>")));
        holder.date.setText(formatDate(message.getDate()));

        // The New badge marks only unread messages the user received; an unread message the user
        // sent shows no badge.
        if (!mine && message.getStatus() == 0) {
            holder.status.setText("New");
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // timerViews is keyed by the TextView because rows are recycled. A reused view takes the
        // new row's message, and when the new row is not pending it is removed. Without that
        // removal, the tick would keep writing the old row's time into a hidden view.
        if (isPending(message)) {
            holder.timer.setText(pendingFor(message));
            holder.timer.setVisibility(View.VISIBLE);
            timerViews.put(holder.timer, message);
        } else {
            holder.timer.setVisibility(View.GONE);
            timerViews.remove(holder.timer);
        }

        // The listener is rebuilt on every bind and captures this row's message, so a recycled row
        // opens its current conversation.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConversation(message);
            }
        });
        return convertView;
    }

    /**
     * The branch order decides the screen. The welcome check comes first, then advisor_com, then
     * admin. An advisor_com message therefore opens WelcomeScreen even if its sender type is
     * admin, and only the remaining admin messages raise the owner's alert.
     */
    private void openConversation(Message message) {
        Intent intent;
        if (isWelcome(message)) {
            intent = new Intent(activity, WelcomeScreen.class);
        } else if ("advisor_com".equals(message.getType())) {
            // Company message to an advisor: shown with an acknowledge button that reports it read.
            intent = new Intent(activity, WelcomeScreen.class);
            intent.putExtra("from_advisor_inbox", true);
            intent.putExtra("text", message.getText());
            intent.putExtra("status", String.valueOf(message.getStatus()));
            intent.putExtra("advisor_id", myId);
            intent.putExtra("review_id", message.getMessage_review_id());
            intent.putExtra("notification_id", String.valueOf(message.getId()));
            intent.putExtra("msg_id", message.getId());
        } else if ("admin".equals(message.getSender_type())) {
            adminAlert.run();
            return;
        } else if ("advisor".equals(userType)) {
            intent = new Intent(activity, ChatActivityforAdvisor.class);
            intent.putExtra("client_id", otherId(message));
            intent.putExtra("client_name", otherName(message));
        } else {
            intent = new Intent(activity, ChatActivityforUser.class);
            intent.putExtra("advisor_id", otherId(message));
            intent.putExtra("advisor_name", otherName(message));
            intent.putExtra("textview_busy", otherName(message));
        }
        // The new screen slides in with enter_anim, and 0 means the current screen gets no exit
        // animation.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_anim, 0);
    }

    private boolean isWelcome(Message message) {
        return "welcome".equals(message.getSender_display_name());
    }

    private String otherId(Message message) {
        // This applies the same rule as otherName: when the user is the sender, the receiver is
        // the other party; otherwise the sender is.
        return myId != null && myId.equals(message.getSender_id()) ? message.getReciever_id() : message.getSender_id();
    }

    // The welcome placeholder is "sent" by the user to a receiver named with its title, so it
    // shows that title.
    private String otherName(Message message) {
        return myId != null && myId.equals(message.getSender_id()) ? message.getReciever_display_name() : message.getSender_display_name();
    }

    /**
     * An advisor's unanswered client message that has a pending timer.
     */
    private boolean isPending(Message message) {
        return "advisor".equals(userType) && message.getStatus() == 0 && "client".equals(message.getSender_type())
                && message.getPending_timer_date() != null && !message.getPending_timer_date().isEmpty();
    }

    /**
     * Time since the message started pending, as "HH:mm:ss". The date is either "epoc_<seconds>" or a
     * device-zone "yyyy-MM-dd HH:mm:ss".
     */
    private String pendingFor(Message message) {
        try {
            String pending = message.getPending_timer_date();
            // For the epoc form, the part after the first underscore is read as seconds, so
            // "epoc_120" becomes 120000 ms. Any other string is passed to Util.toEpoch.
            long since = pending.contains("epoc")
                    ? TimeUnit.SECONDS.toMillis(Long.parseLong(pending.split("_")[1]))
                    : Util.toEpoch(pending);
            // A start time ahead of the device clock is clamped to zero elapsed time. A null date
            // or any parse failure lands in the catch and shows an empty timer.
            return Util.countTime(Math.max(0, System.currentTimeMillis() - since));
        } catch (Exception e) {
            return "";
        }
    }

    private String formatDate(String date) {
        if (date == null)
            return "";
        // The stored date is parsed with Locale.US, so its digits and zone offset are read the
        // same on every device. It is then printed in the device locale, so 14:05 shows as 02:05
        // PM. A string that doesn't match the pattern is shown as it came.
        try {
            return new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Filters the rows by the other party's name or the message text, ignoring case; an empty query
     * shows every row again.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint is treated as empty. The query is trimmed and lowercased, so "
                // Anna " matches "anna".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<Message> filtered = new ArrayList<>();
                // Each query is matched against allMessages rather than the current result. A
                // broader query therefore brings back rows a narrower one had hidden.
                for (Message message : allMessages) {
                    String name = otherName(message);
                    String text = message.getText();
                    if (query.isEmpty()
                            || (name != null && name.toLowerCase(Locale.getDefault()).contains(query))
                            || (text != null && text.toLowerCase(Locale.getDefault()).contains(query)))
                        filtered.add(message);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is swapped here; allMessages keeps every row for the next
                // query.
                messages = (ArrayList<Message>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches a row's views in its tag, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView name;
        TextView text;
        TextView date;
        TextView status;
        TextView timer;
    }
}
