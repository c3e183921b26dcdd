/*
 * Holds the active time limits as five millisecond values, chosen from three preset arrays by
 * preset or by a game's speed. PopulateSettings fetches server settings asynchronously and
 * overwrites the presets when the response arrives. It does not touch CurrentTimeLimits, so server
 * values take effect only at the next SetActiveTimeLimits call after that response. The request is
 * skipped in offline mode or once a successful response has been handled.
 */
package garbeno.ambition;

import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.Setting;

import android.content.Context;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingHelper
{
	/**
	 * Until SetActiveTimeLimits runs, this keeps its own initial values rather than a copy of any
	 * preset.
	 */
	public static Integer[] CurrentTimeLimits = new Integer[]{7800,0,0,0,0};
	private static boolean populated = false;
	private static Integer[] SpeedyTimeLimits = new Integer[]{6000,15000,20000,30000,25000};
	private static Integer[] CautiousTimeLimits = new Integer[]{7000,30000,40000,60000,50000};
	private static Integer[] UnlimitedTimeLimits = new Integer[]{8000,0,0,0,0};
	public static void SetActiveTimeLimits(TimeLimits selectedTimeLimit)
	{
		switch(selectedTimeLimit)
		{
			case Cautious:
				// Cloning gives CurrentTimeLimits its own array, so writes to it leave the preset
				// unchanged; a later server refresh of the preset likewise leaves it unchanged.
				CurrentTimeLimits = CautiousTimeLimits.clone();
				break;
			case Speedy:
				CurrentTimeLimits = SpeedyTimeLimits.clone();
				break;
			case Unlimited:
				CurrentTimeLimits = UnlimitedTimeLimits.clone();
				break;
		}
	}
	public static void SetActiveTimeLimits(GameInstance gi)
	{
		// Speed 0 selects Speedy, 1 selects Cautious, and any other value selects Unlimited;
		// getSpeed must not return null.
		if(gi.getSpeed().equals(0))
		{
			SetActiveTimeLimits(TimeLimits.Speedy);
		}
		else if(gi.getSpeed().equals(1))
		{
			SetActiveTimeLimits(TimeLimits.Cautious);
		}
		else
		{
			SetActiveTimeLimits(TimeLimits.Unlimited);
		}
	}

	public static void PopulateSettings(Context context)
	{
		try
		{
			if(!populated && !GameStatus.OfflineMode.get())
			{
				Call<List<Setting>> call = Base.getWebAPIService().getAllSettings();
				call.enqueue(new Callback<List<Setting>>()
				{
					@Override
					public void onResponse(Call<List<Setting>> call, Response<List<Setting>> response)
					{
						if(response.isSuccessful() && response.body() != null)
						{
							// This is set before parsing, so any successful response, even one
							// with no usable rows, stops later requests.
							populated = true;
							for(Setting setting : response.body())
							{
								// Only values with exactly five comma-separated parts are used,
								// e.g. "6,15,20,30,25" becomes {6000,15000,20000,30000,25000}. IDs
								// 1, 2 and 3 replace Speedy, Cautious and Unlimited; other IDs are
								// ignored.
								String[] split = setting.getValue().split(",");
								if(split.length == 5)
								{
									// Server values are in seconds; stored in milliseconds
									Integer[] values = new Integer[]{Integer.parseInt(split[0]) * 1000, Integer.parseInt(split[1]) * 1000, Integer.parseInt(split[2]) * 1000, Integer.parseInt(split[3]) * 1000, Integer.parseInt(split[4]) * 1000};
									if(setting.getID().equals(1))
									{
										SpeedyTimeLimits = values.clone();
									}
									else if(setting.getID().equals(2))
									{
										CautiousTimeLimits = values.clone();
									}
									else if(setting.getID().equals(3))
									{
										UnlimitedTimeLimits = values.clone();
									}
								}
							}
						}
						else
						{
							ExceptionHelper.LogException(context, new Exception("Populate settings"), "Populate settings", "");
						}
					}

					@Override
					public void onFailure(Call<List<Setting>> call, Throwable t)
					{
						ExceptionHelper.LogException(context, new Exception(t), "Populate settings", "");
					}
				});
			}
		}
		catch(Exception ex)
		{
			ExceptionHelper.LogException(context, ex, "Populate settings", "");
		}
	}
}
