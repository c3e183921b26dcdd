/*
 * Names the three time-limit presets that SettingHelper switches between.
 */
package garbeno.ambition;

public enum TimeLimits
{
	Speedy,
	Cautious,
	Unlimited
}
