/*
 * Fills the rows of the full achievements table and handles sharing the game for achievement 1020.
 * getView draws either the header row (ID -1) or an achievement with difficulty markers, name and
 * description. In offline mode it greys out achievements missing from Offline.OfflineAchievements.
 * For achievement 1020 the description is underlined and clickable, and a click calls
 * ShareAmbition. ShareAmbition offers the matching installed share apps, records the share locally
 * in offline mode or through the web API otherwise, and then launches the chosen app. Every branch
 * sets the underline flag and the click listener, because recycled rows would otherwise keep them.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.model.Achievement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerAchievementsAdapter extends ArrayAdapter<Achievement>
{
    private ArrayList<Achievement> _playerAchievements;

    public PlayerAchievementsAdapter(Context context, int resource, ArrayList<Achievement> achievements)
    {
        super(context, resource, achievements);
        _playerAchievements = achievements;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.stats_player_achievements, parent, false);

            Achievement achievement = getItem(position);

            ImageView ac1 = convertView.findViewById(R.id.completed1);
            ImageView ac2 = convertView.findViewById(R.id.completed2);
            ImageView ac3 = convertView.findViewById(R.id.completed3);
            TextView nameView = convertView.findViewById(R.id.achievement);
            final TextView descriptionView = convertView.findViewById(R.id.requirements);

            // An ID of -1 marks the header row
            if (achievement.getID().equals(-1))
            {
                ac1.setVisibility(View.INVISIBLE);
                ac2.setVisibility(View.INVISIBLE);
                ac3.setVisibility(View.INVISIBLE);
                nameView.setText("Achievement");
                descriptionView.setText("Requirements");
                // a recycled 'Legend' row loses its underline and share
                descriptionView.setPaintFlags(descriptionView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                descriptionView.setOnClickListener(null);

                int headerColor = Color.parseColor("#ff990000");
                ac1.setBackgroundColor(headerColor);
                ac2.setBackgroundColor(headerColor);
                ac3.setBackgroundColor(headerColor);
                nameView.setBackgroundColor(headerColor);
                descriptionView.setBackgroundColor(headerColor);
            }
            else
            {
                // In offline mode an achievement counts as earned when its ID is a key in
                // Offline.OfflineAchievements. Unearned achievements are grey and earned ones
                // black, and both colours are set so recycled rows are reset. Outside offline mode
                // this block is skipped and the text colour is not touched here.
                if (GameStatus.OfflineMode.get())
                {
                    if (!Offline.OfflineAchievements.containsKey(achievement.getID()))
                    {
                        nameView.setTextColor(Color.GRAY);
                        descriptionView.setTextColor(Color.GRAY);
                    }
                    else
                    {
                        nameView.setTextColor(Color.BLACK);
                        descriptionView.setTextColor(Color.BLACK);
                    }
                }

                // The markers follow the same cumulative rule as the compact list: difficulty 3
                // shows all three, and difficulty 1 shows only the first.
                ac1.setVisibility(achievement.getDifficulty() >= 1 ? View.VISIBLE : View.INVISIBLE);
                ac2.setVisibility(achievement.getDifficulty() >= 2 ? View.VISIBLE : View.INVISIBLE);
                ac3.setVisibility(achievement.getDifficulty() >= 3 ? View.VISIBLE : View.INVISIBLE);
                nameView.setText(achievement.getName());
                descriptionView.setText(achievement.getDescription());

                // Achievement 1020 ('Legend') is earned by sharing the game
                if (achievement.getID().equals(1020))
                {
                    // OR-ing adds the underline while keeping the other paint flags. The AND-NOT
                    // in the other branches removes only the underline.
                    descriptionView.setPaintFlags(descriptionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    descriptionView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The handler calls ShareAmbition, which reads the adapter's context
                            // at click time instead of capturing the row.
                            ShareAmbition();
                        }
                    });
                }
                else
                {
                    // Resets the underline and click handler that a recycled 'Legend' row may
                    // carry.
                    descriptionView.setPaintFlags(descriptionView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    descriptionView.setOnClickListener(null);
                }

                ac1.setBackgroundColor(Color.TRANSPARENT);
                ac2.setBackgroundColor(Color.TRANSPARENT);
                ac3.setBackgroundColor(Color.TRANSPARENT);
                nameView.setBackgroundColor(Color.TRANSPARENT);
                descriptionView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating achievements", ExceptionHelper.DefaultErrorMessage);
        }

        return convertView;
    }

    /**
     * Builds a plain-text ACTION_SEND intent, asks the package manager which activities can handle
     * it, and keeps only those from two social-app package names. The kept entries go into
     * parallel lists: intendedList holds each ResolveInfo and appList the label shown for it. Both
     * lists are appended together, so the dialog's index selects the matching ResolveInfo.
     */
    private void ShareAmbition()
    {
        final Context context = getContext();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Ambition with your friends");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out this addictive card game that's on the Google Play Store... www.cardgame-page.example/");

        final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        final List<ResolveInfo> intendedList = new ArrayList<>();
        final List<String> appList = new ArrayList<>();

        for (ResolveInfo info: resInfo)
        {
            String packageName = info.activityInfo.packageName;

            if (packageName.equals("com.facebook.katana"))
            {
                intendedList.add(info);
                appList.add("Facebook");
            }
            else if (packageName.equals("com.twitter.android"))
            {
                intendedList.add(info);
                appList.add("Twitter");
            }
        }

        // If no installed app matches, only the toast appears; no dialog opens and no share is
        // recorded.
        if (appList.size() < 1)
            Toast.makeText(context, "Please install the Facebook or Twitter apps on your phone so that you can share.", Toast.LENGTH_LONG).show();
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Share Ambition on...");
            // The names array keeps appList's order, which keeps dialog positions aligned with
            // intendedList.
            CharSequence[] appNames = appList.toArray(new CharSequence[appList.size()]);

            builder.setItems(appNames, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        ResolveInfo selection = intendedList.get(which);

                        // The share is recorded before the target app is started, so it counts
                        // even if the launch below throws.
                        if (selection.activityInfo.packageName.equals("com.facebook.katana") || selection.activityInfo.packageName.equals("com.twitter.android"))
                        {
                            if (GameStatus.OfflineMode.get())
                            {
                                // The offline count is the previous value stored under key 1020,
                                // or 0 if absent, plus one; a stored 2 becomes 3. The count is
                                // saved to the private "achievements" preferences under
                                // "achievement1020" with apply, which writes asynchronously, and
                                // is mirrored into the in-memory map.
                                int shareCount = 0;
                                if ((Offline.OfflineAchievements != null) && (Offline.OfflineAchievements.containsKey(1020)))
                                    shareCount = Offline.OfflineAchievements.get(1020);

                                shareCount++;

                                SharedPreferences prefs = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("achievement1020", shareCount);
                                editor.apply();

                                Offline.OfflineAchievements.put(1020, shareCount);
                            }
                            else if (GameStatus.MainUserID.get() > 0)
                            {
                                final Call<Void> call = Base.getWebAPIService().updateSharingAchievement(GameStatus.MainUserID.get());
                                // enqueue runs the request asynchronously and delivers the
                                // callbacks later, so the share intent below starts without
                                // waiting for the server.
                                call.enqueue(new Callback<Void>()
                                {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response)
                                    {
                                        try
                                        {
                                            // A response that is not successful is logged with its
                                            // error-body text, or "N/A" when there is no body.
                                            // Reading the body can itself throw, which the inner
                                            // catch handles.
                                            if (!response.isSuccessful())
                                            {
                                                String errorText;
                                                if (response.errorBody() == null)
                                                    errorText = "N/A";
                                                else
                                                    errorText = response.errorBody().string();

                                                ExceptionHelper.LogException(context, new Exception(errorText), "Sharing on Facebook or Twitter", "An error has occurred while recording your new 'Legend' achievement");
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            ExceptionHelper.LogException(context, ex, "Sharing on Facebook or Twitter", "An error has occurred while recording your new 'Legend' achievement");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t)
                                    {
                                        // A transport failure is wrapped in a new Exception
                                        // carrying only the throwable's message.
                                        ExceptionHelper.LogException(context, new Exception(t.getMessage()), "Sharing on Facebook or Twitter", "An error has occurred while recording your new 'Legend' achievement");
                                    }
                                });
                            }
                        }

                        // setPackage pins the intent to the chosen app, so the system chooser is
                        // skipped. FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                        // adapter's context is not an Activity.
                        intent.setPackage(selection.activityInfo.packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent, new Bundle());
                    }
                    catch (Exception ex)
                    {
                        ExceptionHelper.LogException(context, ex, "Sharing on Facebook or Twitter", "An error has occurred while recording your new 'Legend' achievement");
                    }
                }
            });

            builder.create().show();
        }
    }
}
