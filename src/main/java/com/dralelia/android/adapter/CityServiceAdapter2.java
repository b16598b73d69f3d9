/*
 * Drives a RecyclerView that lists city services in two sections, shown and hidden, with a header
 * row above them and a divider row between them, and lets the user reorder services and move them
 * across the divider by dragging. The adapter indexes straight into the two lists it was given, so
 * every adapter position is turned into a list index by subtracting the header and, for hidden
 * rows, the shown count and the divider as well. Edit mode is switched on by the header's edit
 * button or by a long press, and switched off only by the button. It shakes rows, reveals delete
 * icons and lets rows be dragged. Leaving it through the button reports the id lists through the
 * ValueCallback that the Context must implement. A move across sections first puts an invisible
 * placeholder into the target list; the drop methods then either remove that placeholder or make
 * it visible and remove the original.
 */
package com.dralelia.android.adapter;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.ui.ItemOffset;
import com.dralelia.android.R;
import com.dralelia.android.dragsort.EditableAdapter;
import com.dralelia.android.http.ValueCallback;
import com.dralelia.android.view.ConfirmDialog;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.ServiceIds;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

/**
 * With 3 shown and 2 hidden services there are 7 rows: header 0, shown 1–3, divider 4, hidden 5–6.
 * Inserting one shown service moves both hidden rows down by one.
 */
public class CityServiceAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditableAdapter
{

    Context context;
    /**
     * True while edit mode is on; the bind, click and touch handlers read it to choose between
     * opening a service and editing it.
     */
    boolean editing;
    /**
     * The caller's own list, changed in place by deletions and drag moves; its order is what gets
     * cached and reported.
     */
    List<CityService> shownServices;
    /**
     * Also the caller's list; during a drag from shown to hidden it can hold a placeholder that is
     * the same object as an entry still in shownServices.
     */
    List<CityService> hiddenServices;
    private LayoutInflater inflater;
    /**
     * Sits outside the RecyclerView; its click listener is attached whenever a header holder is
     * created, and its label follows edit mode.
     */
    TextView editButton;
    /**
     * Delays showing a dropped row again after its placeholder is removed.
     */
    private Handler handler = new Handler();
    /**
     * Set by movePinnedToNormal and moveNormalToPinned when a drag crosses the divider, and
     * cleared by the drop methods.
     */
    private boolean hasPlaceholder;
    /**
     * The adapter position the placeholder currently occupies, valid only while hasPlaceholder is
     * true.
     */
    private int placeholderPosition;
    /**
     * Drags are started through this helper, by a long press or by a slow move in edit mode.
     */
    ItemTouchHelper itemTouchHelper;
    private List<Animator> animators = new ArrayList<>();
    private Handler pendingHandler = new Handler();
    /**
     * Must be set with setListener before a row is tapped outside edit mode, because the click
     * handlers call it directly.
     */
    OnServiceClickListener listener;
    ValueCallback callback;
    /**
     * Used to find row views by adapter position in getPinnedBoundaryY and the drop methods.
     */
    private RecyclerView recyclerView;

    public CityServiceAdapter2(Context context, ItemTouchHelper itemTouchHelper,
                               List<CityService> shownServices, List<CityService> hiddenServices, TextView editButton, RecyclerView recyclerView)
    {
        super();
        this.inflater = LayoutInflater.from(context);
        this.itemTouchHelper = itemTouchHelper;
        this.shownServices = shownServices;
        this.hiddenServices = hiddenServices;
        this.editButton = editButton;
        this.context = context;
        this.recyclerView = recyclerView;
        // The Context must implement ValueCallback, or this cast throws ClassCastException and
        // construction fails.
        this.callback = (ValueCallback) context;
    }

    private void shake(View v)
    {
        // Rotates the view between 3 and -3 degrees about its centre, 100 ms per sweep, reversing
        // forever until the animation is cleared.
        RotateAnimation animation = new RotateAnimation(3, -3, v.getWidth() / 2, v
                .getHeight() / 2);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        // Clearing first makes a row that is shaken again restart its wobble from the beginning.
        v.clearAnimation();

        v.startAnimation(animation);
    }

    /**
     * Shown service i is at adapter position i+1, after the header. Rows that are not laid out
     * have no view and are skipped.
     */
    private void enterEditMode(RecyclerView recyclerView)
    {
        editing = true;
        int shownNum = shownServices.size();
        for (int i = 0; i < shownNum; i++)
        {
            int editType = shownServices.get(i).getEditType();
            // Shown rows with edit type 1 neither shake nor get an icon; hidden rows shake
            // whatever their type.
            if (editType != 1)
            {
                View child = recyclerView.getLayoutManager().findViewByPosition(i + 1);
                if (child == null)
                {
                    continue;
                }
                shake(child);
                ImageView imageView = (ImageView) (child
                        .findViewById(R.id.edit_icon));
                // Only rows with edit type 3 reveal the delete icon.
                if (imageView != null && shownServices.get(i).getEditType() == 3)
                {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
        int hiddenNum = hiddenServices.size();
        for (int i = 0; i < hiddenNum; i++)
        {
            // Hidden rows start at adapter position shownNum + 2, which skips the header and the
            // divider. For example, with 3 shown services, hidden item 0 is position 5. Rows that
            // are not laid out have no view and are skipped.
            View child = recyclerView.getLayoutManager().findViewByPosition(i + 2 + shownNum);
            if (child == null)
            {
                continue;
            }
            shake(child);
            if (hiddenServices.get(i).getEditType() == 3)
            {
                ImageView imageView = (ImageView) (child
                        .findViewById(R.id.edit_icon));
                if (imageView != null)
                {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (editing)
        {
            editButton.setText(R.string.service_done);
            // Every entry into edit mode saves both current orders under these cache keys,
            // including the entry posted by onDragCleared after each drag.
            CacheUtil.saveList("cityservice", shownServices);
            CacheUtil.saveList("hidecityservice", hiddenServices);

        }
        else
        {
            editButton.setText(R.string.service_edit);
        }

    }

    /**
     * This works only on attached children; rows bound later hide their icons in onBindViewHolder,
     * which reads the editing flag that is cleared first here.
     */
    private void exitEditMode(RecyclerView recyclerView)
    {
        editing = false;
        stopShake(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            ImageView imageView = (ImageView) recyclerView.getChildAt(i)
                    .findViewById(R.id.edit_icon);
            if (imageView != null)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        if (editing)
        {
            editButton.setText(R.string.service_done);
        }
        else
        {
            editButton.setText(R.string.service_edit);
        }

    }

    private void stopShake(RecyclerView recyclerView)
    {
        // Clears the animation on every attached child, header and divider included.
        for (int i = 0; i < recyclerView.getChildCount(); i++)
        {
            recyclerView.getChildAt(i).clearAnimation();
        }
    }

    @Override
    public int getItemCount()
    {
        // The header and divider add two rows beyond the services, so two empty lists still give
        // 2.
        return 2 + shownServices.size() + hiddenServices.size();
    }

    // Layout: header at 0, shown services, divider, then hidden services
    @Override
    public int getItemViewType(int position)
    {
        // The divider check comes before the shown range: with no shown services, position 1 is
        // the divider and the shown range 1..0 is empty.
        if (position == 0)
        {
            return 0;
        }
        else if (position == shownServices.size() + 1)
        {
            return 2;
        }
        else if (position > 0 && position < shownServices.size() + 1)
        {
            return 1;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Listeners are attached here, not in onBindViewHolder, so each handler calls
        // getAdapterPosition() when the event happens to find its current service.
        switch (viewType)
        {
            case 0:
                view = inflater.inflate(R.layout.recycler_edit_text_item, parent, false);
                // Each new header holder replaces the button's listener. The toggle flips editing
                // before calling enter or exit, which set the flag again themselves. Only leaving
                // edit mode reports the shown and hidden id lists, in their current order, through
                // the callback.
                editButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        editing = !editing;
                        if (editing)
                        {
                            editButton.setText(R.string.service_done);
                            enterEditMode((RecyclerView) parent);
                        }
                        else
                        {
                            editButton.setText(R.string.service_edit);
                            exitEditMode((RecyclerView) parent);
                            callback.onValuePair(ServiceIds.getShownIds(shownServices), ServiceIds.getHiddenIds(hiddenServices));
                        }
                    }
                });
                viewHolder = new AddViewHolder(this, view);
                break;
            case 1:
                view = inflater.inflate(R.layout.city_service_item, parent, false);
                final ServiceViewHolder holder = new ServiceViewHolder(this, view);
                holder.editIcon.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Removes the service without a confirmation dialog. Removing must come
                        // first: the position read on the next line still gives the old slot,
                        // because the adapter has not yet been notified.
                        shownServices.remove(holder.getAdapterPosition() - 1);
                        notifyItemRemoved(holder.getAdapterPosition());

                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int postion = holder.getAdapterPosition();
                        if (editing)
                        {
                            // In edit mode only rows with edit type 3 react to a tap, by asking
                            // the user to confirm deleting the named service.
                            if (shownServices.get(holder.getAdapterPosition() - 1).getEditType()
                                    == 3)
                            {
                                ConfirmDialog dialog = new ConfirmDialog(context, "确定删除\"" + shownServices
                                        .get(holder.getAdapterPosition() - 1).getServiceName()
                                        + "\"", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The position is read when the user confirms, not when
                                        // the dialog is built.
                                        int pos = holder.getAdapterPosition() - 1;
                                        CityService service = shownServices.remove(pos);
                                        // The removed service's id goes to the callback after the
                                        // service has left the list; the notify call on the next
                                        // lines still sees the old adapter position.
                                        callback.requestMidPhone(service.getId());
                                        holder.itemView.clearAnimation();
                                        notifyItemRemoved(holder.getAdapterPosition());
                                    }
                                }, null, false);
                                dialog.show();
                            }
                        }
                        else
                        {
                            // Outside edit mode the tap is passed on with shown set to true.
                            listener.onServiceClick(v,
                                    shownServices.get(holder.getAdapterPosition() - 1), true);
                        }


                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        // Rows with edit type 1 cannot start edit mode or a drag by long press;
                        // returning true uses up the long press either way.
                        if (shownServices.get(holder.getAdapterPosition() - 1)
                                .getEditType() != 1)
                        {
                            if (!editing)
                            {
                                RecyclerView recyclerView = (RecyclerView) parent;
                                enterEditMode(recyclerView);
                                View firstView = recyclerView.getLayoutManager()
                                        .findViewByPosition(0);
                                if (recyclerView.getChildAt(0) == firstView)
                                {
                                }
                            }
                            // The drag starts whether edit mode was already on or was just
                            // entered.
                            itemTouchHelper.startDrag(holder);
                        }
                        return true;
                    }
                });
                holder.itemView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        int pos = holder.getAdapterPosition();
                        // Only shown rows at adapter position 5 or later can start a drag by
                        // moving, and only in edit mode; other rows return false at once and drag
                        // only by long press. Every path returns false, so click and long-press
                        // handling still runs.
                        if (pos > 4)
                        {
                            if (!editing)
                            {
                                return false;
                            }
                            switch (MotionEventCompat.getActionMasked(event))
                            {
                                case MotionEvent.ACTION_DOWN:
                                    // lastTouchTime is one field shared by the touch listeners of
                                    // all rows.
                                    lastTouchTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A move more than 100 ms after the down starts the drag.
                                    // After UP or CANCEL the time is 0, so a move without a new
                                    // down also passes the test.
                                    if ((System.currentTimeMillis() - lastTouchTime) > 100)
                                    {
                                        itemTouchHelper.startDrag(holder);
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    lastTouchTime = 0;
                                    break;
                            }
                            return false;
                        }
                        return false;
                    }
                });
                viewHolder = holder;
                break;

            case 2:
                view = inflater.inflate(R.layout.city_service_item_add, parent, false);
                // The divider needs no binding or listeners, so an empty anonymous holder is used.
                viewHolder = new RecyclerView.ViewHolder(view)
                {
                };
                break;

            case 3:
                view = inflater.inflate(R.layout.city_service_item, parent, false);
                final HiddenServiceViewHolder hiddenHolder = new HiddenServiceViewHolder(this, view);
                hiddenHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if (!editing)
                        {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            enterEditMode(recyclerView);
                        }
                        if (editing)
                        {
                            editButton.setText(R.string.service_done);
                            enterEditMode((RecyclerView) parent);
                        }
                        else
                        {
                            editButton.setText(R.string.service_edit);
                            exitEditMode((RecyclerView) parent);
                        }
                        // Unlike shown rows, hidden rows start a drag on long press whatever their
                        // edit type.
                        itemTouchHelper.startDrag(hiddenHolder);
                        return true;
                    }
                });
                hiddenHolder.itemView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Same timing rule as for shown rows, but it applies to every hidden row,
                        // with no position limit; it still returns false so clicks pass through.
                        if (editing)
                        {
                            switch (MotionEventCompat.getActionMasked(event))
                            {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if ((System.currentTimeMillis() - lastTouchTime) > 100)
                                    {
                                        itemTouchHelper.startDrag(hiddenHolder);
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    lastTouchTime = 0;
                                    break;
                            }
                        }
                        return false;
                    }
                });
                hiddenHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (editing)
                        {
                            // The hidden index is the adapter position minus header, divider and
                            // shown count; for example, position 6 with 3 shown services is index
                            // 1.
                            if (hiddenServices.get(hiddenHolder.getAdapterPosition() - 2 - shownServices
                                    .size()).getEditType() == 3)
                            {

                                ConfirmDialog dialog = new ConfirmDialog(context, "确定删除\"" + hiddenServices.get(hiddenHolder
                                        .getAdapterPosition() - 2 - shownServices.size()).getServiceName()
                                        + "\"", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Read when the user confirms, so it matches the row's
                                        // position at that moment.
                                        int pos = hiddenHolder.getAdapterPosition() - 2 - shownServices
                                                .size();
                                        CityService service = hiddenServices.remove(pos);
                                        callback.requestMidPhone(service.getId());

                                        hiddenHolder.itemView.clearAnimation();
                                        notifyItemRemoved(hiddenHolder.getAdapterPosition());
                                    }
                                }, null, false);
                                dialog.show();
                            }
                        }
                        else
                        {
                            // Outside edit mode the tap is passed on with shown set to false.
                            listener.onServiceClick(v, hiddenServices.get(hiddenHolder.getAdapterPosition() - 2 - shownServices
                                    .size()), false);
                        }

                    }
                });
                viewHolder = hiddenHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The holder's class chooses the section, and the position is then turned into an index in
        // that section's list.
        if (viewHolder instanceof ServiceViewHolder)
        {
            ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
            CityService service = shownServices.get(position - 1);
            holder.titleView.setText(service.getServiceName());


            // Types 1 and 2 use icon style 1 and load the gray URL if there is one, otherwise
            // pic_url. Type 3 uses style 0 with pic_url when it is non-empty, otherwise style 1
            // with the local resource id.
            switch (service.getEditType())
            {
                case 1:
                case 2:
                    holder.iconView.setType(1);
                    if (service.getGray_url() != null)
                    {
                        Glide.with(context).load(service.getGray_url()).into(holder.iconView);

                    }
                    else
                    {
                        Glide.with(context).load(service.getPic_url()).into(holder.iconView);

                    }
                    break;
                case 3:
                    if (service.getPic_url() != null&&!service.getPic_url().equals(""))
                    {
                        holder.iconView.setType(0);
                        Glide.with(context).load(service.getPic_url()).into(holder.iconView);
                    }
                    else
                    {
                        holder.iconView.setType(1);
                        Glide.with(context).load(service.getResId()).into(holder.iconView);

                    }
                    break;
            }


            // The delete icon is shifted down by the shared ItemOffset.offsetY; hidden rows also
            // pad their service icon by the same amount.
            holder.editIcon.setTranslationY(ItemOffset.offsetY);

            // Rows bound during edit mode show the icon only for edit type 3, so rows scrolled
            // into view match the ones enterEditMode changed.
            if (!editing || service.getEditType() != 3)
            {
                holder.editIcon.setVisibility(View.INVISIBLE);

            }
            else
            {
                holder.editIcon.setVisibility(View.VISIBLE);

            }
            // A service whose isShow is false is a drag placeholder: it keeps its slot but is
            // drawn invisible.
            if (shownServices.get(position - 1).isShow())
            {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }
        else if (viewHolder instanceof HiddenServiceViewHolder)
        {
            HiddenServiceViewHolder holder = (HiddenServiceViewHolder) viewHolder;
            // For position 5 with 3 shown services the index is 5 - 3 - 2 = 0.
            CityService service = hiddenServices.get(position - shownServices.size() - 2);
            holder.titleView.setText(service.getServiceName());
            switch (service.getEditType())
            {
                case 1:
                case 2:
                    holder.iconView.setType(1);
                    if (service.getGray_url() != null)
                    {
                        Glide.with(context).load(service.getGray_url()).into(holder.iconView);

                    }
                    else
                    {
                        Glide.with(context).load(service.getPic_url()).into(holder.iconView);
                    }
                    break;
                case 3:
                    if (service.getPic_url() != null&&!service.getPic_url().equals(""))
                    {
                        holder.iconView.setType(0);
                        Glide.with(context).load(service.getPic_url()).into(holder.iconView);
                    }
                    else
                    {
                        holder.iconView.setType(1);
                        Glide.with(context).load(service.getResId()).into(holder.iconView);
                    }
                    break;
            }
            holder.iconView.setPadding(0, ItemOffset.offsetY, 0, 0);


            holder.editIcon.setTranslationY(ItemOffset.offsetY);
            if (hiddenServices.get(position - shownServices.size() - 2).isShow())
            {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.itemView.setVisibility(View.INVISIBLE);
            }

            if (!editing || service.getEditType() != 3)
            {
                holder.editIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.editIcon.setVisibility(View.VISIBLE);
            }

        }
        else if (viewHolder instanceof AddViewHolder)
        {
            // The header has nothing to bind; its button is wired in onCreateViewHolder.
            AddViewHolder holder = (AddViewHolder) viewHolder;
        }
    }

    @Override
    public void onDragCleared(final View parent)
    {
        // Posting delays enterEditMode to the view's message queue. The shake and the cache save
        // then run after this drag callback has returned, on the rows laid out at that time.
        parent.post(new Runnable()
        {
            @Override
            public void run()
            {
                enterEditMode((RecyclerView) parent);
            }
        });
    }

    public void setListener(OnServiceClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int moveWithinNormal(int fromPosition, int toPosition)
    {
        // Reorders within the shown list: moving position 1 to 3 in [A,B,C] removes A and puts it
        // back at index 2, giving [B,C,A].
        CityService service = shownServices.get(fromPosition - 1);
        shownServices.remove(fromPosition - 1);
        shownServices.add(toPosition - 1, service);
        notifyItemMoved(fromPosition, toPosition);
        // Every move method returns the divider's adapter position after the move, which is the
        // shown size + 1.
        return shownServices.size() + 1;
    }

    @Override
    public int moveWithinPinned(int fromPosition, int toPosition)
    {
        // Hidden positions are turned into indexes using the shown count; with 3 shown, moving
        // position 5 to 6 moves index 0 to index 1.
        CityService service = hiddenServices.get(fromPosition - 2 - shownServices.size());
        hiddenServices.remove(fromPosition - 2 - shownServices.size());
        hiddenServices.add(toPosition - 2 - shownServices.size(), service);
        notifyItemMoved(fromPosition, toPosition);
        return shownServices.size() + 1;
    }

    @Override
    public int movePinnedToNormal(int fromPosition, int toPosition)
    {
        if (hasPlaceholder)
        {
            // If a placeholder already sits in the shown list, it is only moved; a repeated call
            // for the slot it already holds changes nothing.
            if (placeholderPosition == toPosition)
            {
                return shownServices.size() + 1;
            }
            CityService service = shownServices.remove(placeholderPosition - 1);
            shownServices.add(toPosition - 1, service);
            notifyItemMoved(placeholderPosition, toPosition);
            placeholderPosition = toPosition;
        }
        else
        {
            // On the first call the hidden service itself is inserted into shownServices with show
            // false, leaving an invisible gap, while the original stays in hiddenServices.
            // Example: 3 shown, hidden X at position 5 dragged to 2. X goes to shown index 1, the
            // divider moves to 5, X's own hidden row moves to 6, and 5 is returned.
            CityService service = hiddenServices.get(fromPosition - 2 - shownServices.size());
            // The show flag belongs to the one object now held in both lists.
            service.setShow(false);
            shownServices.add(toPosition - 1, service);
            notifyItemInserted(toPosition);
            hasPlaceholder = true;
            placeholderPosition = toPosition;
        }

        return shownServices.size() + 1;
    }

    /**
     * This mirrors movePinnedToNormal. A shown service is placed into the hidden section as an
     * invisible placeholder.
     */
    @Override
    public int moveNormalToPinned(int fromPosition, int toPosition)
    {
        if (hasPlaceholder)
        {
            if (placeholderPosition == toPosition)
            {
                return shownServices.size() + 1;
            }
            CityService service = hiddenServices.remove(placeholderPosition - 2 - shownServices.size());
            hiddenServices.add(toPosition - 2 - shownServices.size(), service);
            notifyItemMoved(placeholderPosition, toPosition);
            placeholderPosition = toPosition;
        }
        else
        {
            // The shown service is not removed here, so the hidden index uses the unchanged shown
            // count; with 3 shown, target 6 becomes hidden index 1.
            CityService service = shownServices.get(fromPosition - 1);
            service.setShow(false);
            hiddenServices.add(toPosition - 2 - shownServices.size(), service);
            notifyItemInserted(toPosition);
            hasPlaceholder = true;
            placeholderPosition = toPosition;
        }
        return shownServices.size() + 1;
    }

    @Override
    public boolean hasPinnedItems()
    {
        // True while fewer than 12 services are shown, or while a placeholder from a drag across
        // the divider exists.
        return shownServices.size() < 12 || hasPlaceholder;
    }

    @Override
    public int getPinnedBoundaryY()
    {
        // Position shown.size()+1 is the divider. The value is the divider's vertical centre in
        // RecyclerView coordinates; a divider scrolled out of view lies above or below every row.
        View view = recyclerView.getLayoutManager().findViewByPosition(shownServices.size() + 1);
        if (view == null)
        {
            // The position of the first attached child tells which side the divider is on. With 4
            // shown, the divider is at 5; a first child at 7 means the divider has scrolled off
            // the top, so MIN_VALUE is returned.
            return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > shownServices.size() + 1
                    ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
        int top = (int) view.getY();
        // getY includes the view's translation, so a divider that is moving is measured where it
        // is drawn.
        return top + view.getHeight() / 2;
    }

    @Override
    public int getEditType(int position)
    {
        // Only service rows are valid: position 0 and the divider position both map to index -1 in
        // their list.
        if (position <= shownServices.size())
        {
            return shownServices.get(position - 1).getEditType();
        }
        else
        {
            return hiddenServices.get(position - 2 - shownServices.size()).getEditType();
        }
    }

    @Override
    public void dropPinnedBefore(int fromPos, int toPos, final RecyclerView
            .ViewHolder holder)
    {
        // With a placeholder in the shown list, the move across the divider is undone: the
        // placeholder is removed from shownServices and the hidden original stays. The dropped row
        // is hidden for 300 ms and then shown again. Without a placeholder nothing changes.
        if (hasPlaceholder)
        {
            hasPlaceholder = false;
            shownServices.remove(placeholderPosition - 1);
            notifyItemRemoved(placeholderPosition);
            holder.itemView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    @Override
    public void dropNormalBefore(int fromPos, int toPos, final RecyclerView
            .ViewHolder holder)
    {
        if (hasPlaceholder)
        {
            hasPlaceholder = false;
            // Mirror case: the placeholder in hiddenServices is removed, and the service stays in
            // the shown list.
            hiddenServices.remove(placeholderPosition - 2 - shownServices.size());
            notifyItemRemoved(placeholderPosition);
            holder.itemView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    @Override
    public void dropNormalAfter(int fromPosition, final int toPosition)
    {
        // With a placeholder, the hidden entry at the drop slot becomes visible and the original
        // shown entry is removed, which completes the move into the hidden section. The hidden
        // index is computed before the shown removal; removing first would shift every hidden
        // index by one.
        if (hasPlaceholder)
        {
            hasPlaceholder = false;
            hiddenServices.get(toPosition - 2 - shownServices.size()).setShow(true);
            notifyItemChanged(toPosition);
            CityService service = shownServices.remove(fromPosition - 1);
            // The old row is made invisible at once so it disappears as soon as the service is
            // dropped; a row that is off screen has no view.
            View child = recyclerView.getLayoutManager().findViewByPosition(fromPosition);
            if (child != null)
            {
                child.setVisibility(View.INVISIBLE);
            }
            notifyItemRemoved(fromPosition);
        }
        else
        {
            // Without a placeholder the service is added to the end of the hidden list. With 2
            // shown left and 3 hidden after the append, the insert is at 3 + 1 + 2 = 6, the last
            // row.
            CityService service = shownServices.remove(fromPosition - 1);
            View child = recyclerView.getLayoutManager().findViewByPosition(fromPosition);
            if (child != null)
            {
                child.setVisibility(View.INVISIBLE);
            }
            notifyItemRemoved(fromPosition);
            service.setShow(true);
            hiddenServices.add(hiddenServices.size(), service);
            notifyItemInserted(hiddenServices.size() + 1 + shownServices.size());
        }
    }

    @Override
    public void dropPinnedAfter(int fromPosition, int toPosition)
    {
        // Mirror of dropNormalAfter: the placeholder in shownServices becomes visible and the
        // hidden original is removed, using a shown count that already includes the placeholder.
        if (hasPlaceholder)
        {
            hasPlaceholder = false;
            shownServices.get(toPosition - 1).setShow(true);
            notifyItemChanged(toPosition);
            CityService service = hiddenServices.remove(fromPosition - 2 - shownServices.size());
            View child = recyclerView.getLayoutManager().findViewByPosition(fromPosition);
            // The dragged child can be detached while scrolled away, so it may be null.
            if (child != null)
            {
                child.setVisibility(View.INVISIBLE);
            }
            notifyItemRemoved(fromPosition);
        }
        else
        {
            // Without a placeholder the service is added to the end of the shown list; its new
            // position equals the new shown size, for example 4 when it becomes the fourth shown
            // service.
            CityService service = hiddenServices.remove(fromPosition - 2 - shownServices.size());
            View child = recyclerView.getLayoutManager().findViewByPosition(fromPosition);
            if (child != null)
            {
                child.setVisibility(View.INVISIBLE);
            }
            notifyItemRemoved(fromPosition);
            service.setShow(true);
            shownServices.add(shownServices.size(), service);
            notifyItemInserted(shownServices.size());
        }

    }

    /**
     * Time of the last ACTION_DOWN seen in edit mode, or 0 after UP or CANCEL; one value for all
     * rows.
     */
    long lastTouchTime;

}
