/*
 * Shows the player's notification opt-ins grouped by game context in an expandable list, and sends
 * the subscribe and unsubscribe calls that the player's changes require. On creation the fragment
 * clears the shared ConstantManager lists, opens the loading window and fetches the opt-ins with a
 * GET request. The parsed records become group and child maps; ids checked at load go to
 * subListOne and all others to unSubList. Pressing update first requires a checked "Show on Home
 * Screen" item while the list is shown. It then runs a background task for subscribes, which
 * chains a second task for unsubscribes when there are any; failures collect in updateError, which
 * picks the final message.
 */
package com.fentevik.mobileapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.MyNotification;
import com.fentevik.mobileapp.data.Optins;
import com.fentevik.mobileapp.data.Subscription;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.expandablelistview.ConstantManager;
import com.fentevik.mobileapp.expandablelistview.MyCategoriesExpandableListAdapter;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLotteryUserNotificationsFragment extends Fragment {

    private static final String TAG = "NotificationsFragment";
    private ExpandableListView lvCategory;
    /**
     * Container of lvCategory, made visible only once at least one group is built; whether it is
     * shown also decides whether validateOptinsSubscriptions demands a selection.
     */
    LinearLayout expandListView;
    public MyCategoriesExpandableListAdapter myCategoriesExpandableListAdapter;
    private CustomButton mUpdateButton;
    /**
     * Parallel lists for the unsubscribe task: index i holds a notification type id, its push
     * subscription id and its email subscription id or null. updateNotificationsSelection replaces
     * all three together.
     */
    ArrayList<String> userUnsubNotifiIDList;
    ArrayList<String> userUnSubscriptionNotifiIDList;
    ArrayList<String> userUnSubscriptionEmailIDList;
    /**
     * Set by validateOptinsSubscriptions and read right after by the click handler, which proceeds
     * only when it is above zero.
     */
    int ValidateOptinsCount = 0;
    // The last subscribe or unsubscribe failure of the current update, shown in place of success.
    VolleyError updateError;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications,container, false);
        mUpdateButton = (CustomButton)view.findViewById(R.id.notifications_update_button);
        mUpdateButton.setOnClickListener(updateButtonClicked);
        expandListView = (LinearLayout) view.findViewById(R.id.expandable_listview);
        lvCategory    = (ExpandableListView) view.findViewById(R.id.lvCategory);
        // Fresh lists on each view creation, so an update pressed before
        // updateNotificationsSelection runs sees no unsubscribe entries from an earlier view.
        userUnsubNotifiIDList =  new ArrayList<String>();
        userUnSubscriptionNotifiIDList =  new ArrayList<String>();
        userUnSubscriptionEmailIDList =  new ArrayList<String>();
        // These lists are static in ConstantManager and outlive the fragment, so they are emptied
        // before the load refills subListOne and unSubList; otherwise ids from an earlier visit
        // would still count as checked or unchecked at load.
        ConstantManager.subListOne.clear();
        ConstantManager.subListTwo.clear();
        ConstantManager.unSubList.clear();
        ConstantManager.newUnSubList.clear();
        // Closed by the request's success or error listener, and again by updateListViewHeight
        // after the list is bound.
        LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        EventBus.getDefault().post(loadingWindowEvent);
        // onCreateView runs on the main thread, so runOnUiThread runs the body at once; it only
        // queues the request, whose answer comes later.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNotificationReferences();
            }
        });
        return view;
    }
    private View.OnClickListener updateButtonClicked = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(TAG, "updateButtonClicked: ");
            // Recomputes ValidateOptinsCount from the current child maps before the decision
            // below.
            validateOptinsSubscriptions();
            if(ValidateOptinsCount > 0)
            {
                //Calling the Notifications Subscription API
                if (DataManager.INSTANCE.getPlayer().isLoggedIn())
                {
                    if (DataManager.INSTANCE.playerIsValid())
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread pool keeps the 500 ms pauses in doInBackground off
                                // the main thread; onClick already runs on the main thread, so the
                                // wrapper runs this at once.
                                new updateNotificationsSelectionItems().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                    }
                    else
                    {
                        askPlayerToLogin();
                    }
                }
            }
            else
            {
                // Closes any loading window still open before the toast explains why nothing was
                // sent.
                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                Toast.makeText(getActivity(), "Please select atleast one of the \"Show on Home Screen\" notification for a game !!", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Posts the authentication error with a CONTINUE button leading to sign-in, then clears the
     * stored user data.
     */
    private void askPlayerToLogin()
    {
        MessageWindowEvent messageWindowEvent = new MessageWindowEvent("ERROR", DataManager.INSTANCE.getErrorMessage("_AUTHENTICATION"), "CONTINUE", "",
                new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
        EventBus.getDefault().post(messageWindowEvent);
        DataManager.INSTANCE.clearUserData();
    }
    /**
     * Works out which ids to subscribe and which to unsubscribe, fills the three unsubscribe
     * fields and issues the subscribe calls. It runs in doInBackground, off the main thread.
     * Example: subListOne [1,2], subListTwo [2,3,3], unSubList [4,5] and newUnSubList [1,4] give
     * subscribe [3] and unsubscribe [1].
     */
    private void updateNotificationsSelection(){

        ArrayList<String> listOnetwo = new ArrayList<>();

        ArrayList<String> selectedItemsList = ConstantManager.subListOne;
        ArrayList<String> subscribedChildItemsList = ConstantManager.subListTwo;
        // This is the same object as ConstantManager.subListTwo, so removeAll and the dedup below
        // change the shared list itself; ids already checked at load drop out, leaving only new
        // subscriptions.
        subscribedChildItemsList.removeAll(selectedItemsList);
        //Removing the duplicates items from the list
        Set<String> hashSet = new HashSet<String>(subscribedChildItemsList);
        subscribedChildItemsList.clear();
        subscribedChildItemsList.addAll(hashSet);
        Log.d(TAG, "Updated Subscribed ChildItems listTwo==" + subscribedChildItemsList);
        // Ids in newUnSubList that were not unchecked at load, without duplicates, are the ones to
        // unsubscribe; an id already unchecked at load needs no call.
        Set<String> hashSet1 = new HashSet<String>(ConstantManager.newUnSubList);
        hashSet1.removeAll(ConstantManager.unSubList);
        listOnetwo.addAll(hashSet1);
        Log.d(TAG, "Updated Subscribed ChildItems listTwo==" + listOnetwo);

        //removing the Un Subscription notifications ids
        ArrayList<String> unSubNotificationsIDList = new ArrayList<String>(ConstantManager.childItems.size());
        ArrayList<String> unSubNotificationsNotifiIDList = new ArrayList<String>(ConstantManager.childItems.size());
        ArrayList<String> unSubNotificationsEmailIDList = new ArrayList<String>(ConstantManager.childItems.size());
        // Ids are matched ignoring case. Each match adds one entry to all three lists, so they
        // stay the same length; a child that appears twice in childItems is added twice.
        for (ArrayList<HashMap<String,String>> list : ConstantManager.childItems) {

            for(HashMap<String,String> nameValue:list) {

                for (int i=0;i<listOnetwo.size();i++)
                {
                    if(listOnetwo.get(i).equalsIgnoreCase(nameValue.get("id"))){
                       // Only "Show on Home Screen" items have an email subscription id; the other
                       // items add null, so the three lists keep step and the loop passes it over.
                       if(nameValue.get("tag").equalsIgnoreCase("Show on Home Screen")) {
                           unSubNotificationsIDList.add(nameValue.get("id"));
                           unSubNotificationsNotifiIDList.add(nameValue.get("sub_notification_id"));
                           unSubNotificationsEmailIDList.add(nameValue.get("subscription_emailid"));
                       }
                       else
                       {
                           unSubNotificationsIDList.add(nameValue.get("id"));
                           unSubNotificationsNotifiIDList.add(nameValue.get("sub_notification_id"));
                           unSubNotificationsEmailIDList.add(null);
                       }

                    }

                }

            }
        }
        //Assigning the Unique Unsubscription Lists
        userUnsubNotifiIDList = unSubNotificationsIDList;
        userUnSubscriptionNotifiIDList = unSubNotificationsNotifiIDList;
        userUnSubscriptionEmailIDList = unSubNotificationsEmailIDList;
        Log.d(TAG,"YES");
        //Newly added Items with the Checked "YES"
        if (subscribedChildItemsList.size()>0)
        {
            for (ArrayList<HashMap<String,String>> list : ConstantManager.childItems) {

                for(HashMap<String,String> nameValue:list) {

                    for (int i=0;i<subscribedChildItemsList.size();i++)
                    {
                        if (subscribedChildItemsList.get(i).equalsIgnoreCase(nameValue.get("id")))
                        {

                                // A "Show on Home Screen" item is subscribed on both the email and
                                // the push channel, any other item only on push. Each call is
                                // followed by a 500 ms pause on this background thread; an
                                // interrupt during a pause skips the rest of that item's calls,
                                // and the loop goes on with the next id.
                                if(nameValue.get("tag").equalsIgnoreCase("Show on Home Screen")) {
                                    try {
                                        subscribeNotification(nameValue.get("id"), "{\"channel\":{\"type\":\"email\"}}");
                                        Thread.sleep(500);
                                        subscribeNotification(nameValue.get("id"), "{\"channel\":{\"type\":\"push\"}}");
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    try {
                                        subscribeNotification(subscribedChildItemsList.get(i), "{\"channel\":{\"type\":\"push\"}}");
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }


                        }

                    }

                }
            }
        }


    }
    /**
     * Hands the call to ServerManager with this fragment's listeners; postData is the JSON body
     * naming the channel.
     */
    private void subscribeNotification(String notif_type_id , String postData) {
        ServerManager.INSTANCE.subscribeNotification(notif_type_id , postData,
                subscribeNotificationResponse, subscribeNotiError);
    }
    /**
     * Success only logs and leaves updateError as it is, so the final message depends on failures
     * alone.
     */
    public Response.Listener<MyNotification> subscribeNotificationResponse = new Response.Listener<MyNotification>() {
        public void onResponse(MyNotification response) {
            Log.i(TAG, "subscribe Notification Response is " + response);
        }
    };
    /**
     * Besides recording the error, it closes the loading window at once; the task's onPostExecute
     * closes it again later.
     */
    public Response.ErrorListener subscribeNotiError = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG,"subscribe Notification Error is " + error);
            updateError = error;
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
        }
    };
    /**
     * The unsubscribe task passes a stored subscription id, push or email, as the second argument.
     */
    private void unSubscribeNotification(String notif_type_id , String postData) {
        ServerManager.INSTANCE.unSubscribeNotification(notif_type_id , postData, unSubscribeNotificationResponse, unSubscribeNotiError);
    }
    public Response.Listener<MyNotification> unSubscribeNotificationResponse = new Response.Listener<MyNotification>() {
        public void onResponse(MyNotification response) {
            Log.i(TAG, "Un Subscribe Notification Response is " + response);
        }
    };
    /**
     * Shares updateError with the subscribe listener; only the first task's onPreExecute resets
     * it, so a subscribe failure is still reported after all unsubscribes succeed.
     */
    public Response.ErrorListener unSubscribeNotiError = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG,"unSubscribe Notification Error is " + error);
            updateError = error;
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
        }
    };

    /**
     * Loads the opt-in records with a GET carrying the stored credentials and builds the list from
     * the reply. Volley delivers both listeners on the main thread, where the views are touched.
     */
    public void updateNotificationReferences(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerManager.optinsURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "loadOptins Response== " + response);
                        LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(loadingWindowEvent);
                        // A body that is not a JSON array of opt-ins is only logged; the list is
                        // then left without an adapter.
                        Gson gson = new Gson();
                        try {
                            Optins[] optinses = gson.fromJson(response, Optins[].class);
                            updateNotificationReferencesInUI(optinses);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Log.d(TAG, "updateNotificationReferences exception");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            String responseBody;
                        try {
                            if (error.networkResponse != null) {
                                // The error body is decoded as UTF-8 and must be a JSON object
                                // with a "code" field for the routing below.
                                responseBody = new String(error.networkResponse.data, "utf-8");
                                Log.d(TAG, "responseBody Of updateNotificationReferences =" + responseBody);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                Object responseStr = jsonObject.get("code");
                                // These codes route the user to sign-in; any other code, or no
                                // response at all, routes to the settings landing page. A body
                                // that is not JSON or has no "code" throws JSONException, which
                                // shows the message and routes as for any other code.
                                if (responseStr.toString().equals("_AUTHENTICATION") || responseStr.toString().equals("_AUTHORIZATION") ||
                                        responseStr.toString().equals("_TOKEN_MISMATCH") || responseStr.toString().equals("_TOKEN_EXPIRED")) {
                                    showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
                                } else {
                                    showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING));
                                }
                            } else {
                                showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING));
                        }
                        // The loading window closes on every path, including the encoding failure,
                        // which shows no message.
                        LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(loadingWindowEvent);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization goes out as Bearer="token" and X-Auth-Spat as stored, each only
                // when DataManager holds a value; otherwise only the three fixed headers are sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                headers.put("User-Agent", "Mdi Native Shell");

                if (DataManager.INSTANCE.getstorePrefBearerToken() != null) {
                    headers.put("Authorization", "Bearer=\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\"");
                }
                if (DataManager.INSTANCE.getstorePrefSpat() != null) {
                    headers.put("X-Auth-Spat", DataManager.INSTANCE.getstorePrefSpat());
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // The app's one request queue.
        RequestQueue queue = VolleyManager.getInstance(getActivity()).getRequestQueue();
        queue.add(stringRequest);
    }

    /**
     * Turns the records into one group map per distinct context and one child list per group,
     * records which ids are checked at load, and binds the adapter. Any exception, such as a null
     * id, is logged and stops the build where it occurred.
     */
    private void updateNotificationReferencesInUI(Optins[] optins){
    try {
        ArrayList<HashMap<String, String>> updatedNotifications = new ArrayList<>();

        //Step-1 : getting the distinct game names
        ArrayList<String> arrListGameNames = new ArrayList<>();

        // Contexts are kept in first-seen order and compared exactly here, while the grouping
        // below ignores case.
        for (int i = 0; i < optins.length; i++) {
            if (optins[i].getContext() != null && !arrListGameNames.contains(optins[i].getContext().toString())) {
                arrListGameNames.add(optins[i].getContext().toString());
            }
        }
        //Step-2 : generating the list of child items companying the game
        ArrayList<ArrayList<HashMap<String, String>>> gameItems = new ArrayList<>();
        ArrayList<HashMap<String, String>> groupItems = new ArrayList<>();
        ArrayList<HashMap<String, String>> childList;
        HashMap<String, String> mapChild;
        for (String gameNames : arrListGameNames) {
            childList = new ArrayList<>();
            // Every record is scanned once per context; a new map is made for each record but kept
            // only when its context matches.
            for (int i = 0; i < optins.length; i++) {
                mapChild = new HashMap<>();
                if (optins[i].getContext() != null && gameNames.equalsIgnoreCase(optins[i].getContext().toString())) {

                    mapChild.put("context", optins[i].getContext().toString());
                    mapChild.put("id", optins[i].getId().toString());
                    mapChild.put("tag", optins[i].getTag());
                    // A record with a null subscription list gets no is_checked key and so counts
                    // as unchecked below; an empty list gives NO.
                    if (optins[i].getSubscription() != null) {
                        if (optins[i].getSubscription().size() > 0) {
                            // Each subscription overwrites is_checked until a break, so later
                            // entries decide. For "Show on Home Screen": [email, push] gives YES
                            // with both ids, breaking at push; [push, email] also gives YES with
                            // both ids, since the break needs j != 0; [email] alone gives NO;
                            // [push, other] ends as NO.
                            for (int j = 0; j < optins[i].getSubscription().size(); j++)
                            {

                                if (optins[i].getTag().equals("Show on Home Screen"))
                                {
                                    if (optins[i].getSubscription().get(j).getChannel().equals("email"))
                                    {
                                        // An email subscription counts as checked only when it is
                                        // not the record's sole subscription.
                                        if (optins[i].getSubscription().size() == 1)
                                        mapChild.put("is_checked", "NO");
                                        else
                                        mapChild.put("is_checked", "YES");

                                         mapChild.put("subscription_emailid", String.valueOf(optins[i].getSubscription().get(j).getId()));
                                        Log.i(TAG, "SUBSCRIPTION EMAIL ID=" +optins[i].getSubscription().get(j).getId());
                                    }
                                    else if(optins[i].getSubscription().get(j).getChannel().equals("push"))
                                    {
                                        mapChild.put("is_checked", "YES");
                                        mapChild.put("sub_notification_id", String.valueOf(optins[i].getSubscription().get(j).getId()));
                                        Log.i(TAG, "SUBSCRIPTION NOTIFICATION ID=" +optins[i].getSubscription().get(j).getId());
                                        if (j != 0) {
                                            break;
                                        }

                                    }
                                    else
                                    {
                                        mapChild.put("is_checked", "NO");
                                    }
                                }
                                else
                                {
                                    // For other tags the first push subscription sets YES, its id
                                    // and the email from its options, and ends the loop; a
                                    // non-push entry before it sets NO, which the push then
                                    // overwrites.
                                    if (optins[i].getSubscription().get(j).getChannel().equals("push"))
                                    {
                                         mapChild.put("is_checked", "YES");
                                         mapChild.put("sub_notification_id", String.valueOf(optins[i].getSubscription().get(j).getId()));
                                         mapChild.put("sub_email_id", optins[i].getSubscription().get(j).getOptions().getEmail());
                                         break;

                                    }
                                    else
                                    {
                                        mapChild.put("is_checked", "NO");
                                    }


                                }

                                updatedNotifications.add(mapChild);
                            }
                        } else {
                            mapChild.put("is_checked", "NO");
                        }
                    }
                    //Step-3
                    childList.add(mapChild);
                }
            }
            // The group map holds the context in upper case, while the children keep the case from
            // the record.
            mapChild = new HashMap<>();
            mapChild.put("context", gameNames.toUpperCase());
            groupItems.add(mapChild);
            gameItems.add(childList);
        }
        // getActivity() is null once the fragment is detached, so a reply that arrives after
        // leaving skips the shared lists and the views.
        if (getActivity() != null) {
            //Adding the Subscribers Id's in the List Of Notifications
            for (ArrayList<HashMap<String, String>> list1 : gameItems) {
                for (HashMap<String, String> nameValue1 : list1) {
                    // Children checked at load go to subListOne and all others, including those
                    // with no is_checked key, to unSubList; updateNotificationsSelection measures
                    // later changes against these two lists.
                    if ("YES".equalsIgnoreCase(nameValue1.get("is_checked"))) {
                        String notification_type_id = nameValue1.get("id");
                        Log.d(TAG, "notification_type_id in button click 2==" + notification_type_id);
                        ConstantManager.subListOne.add(notification_type_id);
                    } else {
                        ConstantManager.unSubList.add(nameValue1.get("id"));

                    }
                }
            }
            if (groupItems.size() > 0) {
                expandListView.setVisibility(View.VISIBLE);
            }
            // Group i in groupItems and child list i in gameItems describe the same context, since
            // both are added in the same loop pass.
            myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(getActivity(), groupItems,
                    gameItems, "Yes");
            lvCategory.setAdapter(myCategoriesExpandableListAdapter);
            mUpdateButton.setVisibility(View.VISIBLE);

            updateListViewHeight();

        }

    } catch (Exception e) {
        Log.d(TAG, "NotificationReferencesInUI", e);
    }
    }

    /**
     * Sets the list's height to the sum of its current rows so it does not scroll on its own. It
     * re-runs on every expand and collapse so the height follows the visible rows; each call
     * replaces both listeners and posts a loading-window close.
     */
    public void updateListViewHeight() {
        lvCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                updateListViewHeight();
            }
        });

        lvCategory.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                updateListViewHeight();
            }
        });
        // For an ExpandableListView this adapter exposes the flattened rows: every group plus the
        // children of expanded groups.
        ListAdapter listAdapter = lvCategory.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View view = listAdapter.getView(i, null, lvCategory);
                // Zero specs are UNSPECIFIED, so each row reports its natural height without width
                // limits.
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lvCategory.getLayoutParams();
            // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
            params.height = totalHeight + (lvCategory.getDividerHeight() * (listAdapter.getCount() - 1));
            lvCategory.setLayoutParams(params);
            lvCategory.requestLayout();
        }
        LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
        EventBus.getDefault().post(loadingWindowEvent);
    }
    /**
     * Counts checked "Show on Home Screen" children across all groups of
     * ConstantManager.childItems into ValidateOptinsCount. While the list container is not shown,
     * the result is forced to 1, so the update can go ahead without a selection. Example: groups
     * {home YES} and {home NO, other YES} give 1; with no home item checked the result is 0 and
     * the click shows a toast.
     */
    public void validateOptinsSubscriptions(){
        int count=0;
        for (ArrayList<HashMap<String, String>> list : ConstantManager.childItems) {
            for (HashMap<String, String> nameValue : list) {
                if ("YES".equalsIgnoreCase(nameValue.get("is_checked"))) {
                    // The tag is compared exactly here, though the subscribe step ignores case.
                    if (nameValue.get("tag").equals("Show on Home Screen"))
                    count = count+1;
                }
            }
            // The count runs on across groups and is stored after each group, so the value after
            // the last group is what remains.
            if (count<=0)
            {
                Log.d(TAG, "Please Select Any Item in the list");
            }

            if(!expandListView.isShown())
            {
                count = 1;
            }
            ValidateOptinsCount = count;
        }
        // With no groups the loop never assigns, so the field keeps its previous value unless the
        // container is hidden.
        if(ConstantManager.childItems.size() == 0)
        {
            if(!expandListView.isShown())
            {
                ValidateOptinsCount = 1;
            }
        }
    }
    /**
     * Issues the subscribe calls off the UI thread. When there is anything to unsubscribe, it then
     * chains the unsubscribe task; otherwise it shows the success message itself, or the error when
     * a call failed.
     */
    private class updateNotificationsSelectionItems extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {

            // The subscribe calls and their pauses happen here on a pool thread; the unsubscribe
            // fields set here are read in onPostExecute on the main thread.
            updateNotificationsSelection();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting only here lets one error state cover this task and the chained unsubscribe
            // task.
            updateError = null;
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(loadingWindowEvent);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("debug", "Notifications Subscribe  is Completed !!");
            if (userUnsubNotifiIDList.size() > 0) {
                new unSubScriptionNotificationsSelectionItems().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                if (updateError != null) {
                    showErrorMessage(updateError, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                    return;
                }
                MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Success", "Your settings have been updated.", "CONTINUE",
                        "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                EventBus.getDefault().post(messageWindowEvent);

            }
        }
    }
    /**
     * Sends the unsubscribes built by updateNotificationsSelection on a pool thread, then shows
     * the single result message for the whole update.
     */
    private class unSubScriptionNotificationsSelectionItems extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (userUnsubNotifiIDList.size() > 0) {
                for (int i = 0; i < userUnsubNotifiIDList.size(); i++) {
                    try {
                        // Index i pairs the notification type id with its push subscription id;
                        // each call is followed by a 500 ms pause on this thread.
                        unSubscribeNotification(userUnsubNotifiIDList.get(i),userUnSubscriptionNotifiIDList.get(i));
                        Thread.sleep(500);
                        // The email list keeps step with the id list; null means no email subscription.
                        if (userUnSubscriptionEmailIDList.size() > 0 && userUnSubscriptionEmailIDList.size() > i)
                        {
                            if (userUnSubscriptionEmailIDList.get(i) != null)
                            {
                                unSubscribeNotification(userUnsubNotifiIDList.get(i),userUnSubscriptionEmailIDList.get(i));
                                Thread.sleep(500);
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(loadingWindowEvent);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("debug", "Notifications UnSubscribe is Completed !!");
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
            // The error may come from a subscribe in the first task or an unsubscribe in this one.
            if (updateError != null) {
                showErrorMessage(updateError, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                return;
            }
            MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Success", "Your settings have been updated.", "CONTINUE",
                    "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
            EventBus.getDefault().post(messageWindowEvent);
        }
    }
    /**
     * Chooses the message from DataManager: GENERIC by default, one looked up by the whole
     * response body as UTF-8 text when a response exists, or the authentication one for an
     * AuthFailureError without a response. It then posts an ERROR window whose CONTINUE button
     * leads to the given page.
     */
    private void showErrorMessage(VolleyError error,NavigationEvent navigationEvent) {

        String errorMsg = DataManager.INSTANCE.getErrorMessage("GENERIC");

        try {
            if (error.networkResponse!=null) {
                String errorMessageBody = new String(error.networkResponse.data, "utf-8");
                Log.i(TAG, "Error Message Body==" + errorMessageBody);
                errorMsg = DataManager.INSTANCE.getErrorMessage(errorMessageBody);
            } else if (error instanceof AuthFailureError) {
                errorMsg = DataManager.INSTANCE.getErrorMessage("_AUTHENTICATION");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorMsg = DataManager.INSTANCE.getErrorMessage("GENERIC");

        } catch (NullPointerException ne) {
            ne.printStackTrace();
            errorMsg = DataManager.INSTANCE.getErrorMessage("GENERIC");
        }
        MessageWindowEvent messageWindowEvent = new MessageWindowEvent("ERROR", errorMsg, "CONTINUE",
                "", navigationEvent);
        EventBus.getDefault().post(messageWindowEvent);
    }

}
