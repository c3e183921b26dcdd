/*
 * Plays background music through one shared MediaPlayer and short effects through MusicManager,
 * all held in static state. PlayMusic creates a player only when none exists and audio focus is
 * granted. StopMusic releases that player and returns focus, so changing tracks needs StopMusic
 * first, as PlayGameEndSound does. Mute saves and zeroes the three public volume fields and stops
 * music. Unmute restores those fields but starts nothing. Failures are passed to ExceptionHelper
 * with the given Context.
 */
package garbeno.ambition;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import im.delight.android.audio.MusicManager;

import java.util.Random;

public class SoundHelper
{
	private static AudioManager _audioManager = null;
	private static MediaPlayer backgroundMusicPlayer = null;
	/**
	 * True from a successful PlayMusic until StopMusic; together with a null player it decides
	 * whether a new track may start.
	 */
	private static boolean musicPlaying = false;
	/**
	 * Ignores later focus changes; kept so that StopMusic can give the focus back.
	 */
	private static final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };

	public static boolean IsMuted = false;
	/**
	 * The previous* fields are written by Mute and read back by Unmute.
	 */
	private static float previousInGameMusicVolume = 0.45f;
	private static float previousMusicVolume = 0.6f;
	private static float previousSoundEffectsVolume = 1.0f;
	public static float MusicVolume = 0.6f;
	/**
	 * This is the volume actually applied to the player. MusicVolume and InGameMusicVolume are not
	 * read here and reach playback only through SetCurrentMusicVolume.
	 */
	private static float CurrentMusicVolume = 0.6f;
	public static float InGameMusicVolume = 0.45f;
	public static float SoundEffectsVolume = 1.0f;

	@SuppressWarnings("deprecation")
	private static void PlayMusic(Context context, int resource, boolean loop)
	{
		try
		{
			if(!IsMuted && CurrentMusicVolume != 0f)
			{
				if(_audioManager == null)
				{
					InitiateAudioManager(context);
				}
				if(backgroundMusicPlayer == null && !musicPlaying)
				{
					// If focus is refused, no player is created and musicPlaying stays false.
					if(_audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
					{
						// MediaPlayer.create returns a prepared player, so start can follow
						// directly; a null result ends in the catch below with musicPlaying still
						// false.
						backgroundMusicPlayer = MediaPlayer.create(context, resource);
						backgroundMusicPlayer.setVolume(CurrentMusicVolume, CurrentMusicVolume);
						backgroundMusicPlayer.setLooping(loop);
						musicPlaying = true;
						backgroundMusicPlayer.start();
					}
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionHelper.LogException(context, ex, "Play music: " + resource, "");
		}
	}
	public static void StopMusic()
	{
		// Does nothing when no player exists. Releasing and nulling the player lets the next
		// PlayMusic create a fresh one, and the audio focus goes back to other apps.
		if(backgroundMusicPlayer != null)
		{
			musicPlaying = false;
			backgroundMusicPlayer.stop();
			backgroundMusicPlayer.release();
			backgroundMusicPlayer = null;
			// _audioManager is set here, because a player only exists after PlayMusic obtained the
			// manager and was granted focus.
			_audioManager.abandonAudioFocus(focusListener);
		}
	}

	private static void PlaySoundEffect(Context context, int resource)
	{
		try
		{
			if(_audioManager == null)
			{
				InitiateAudioManager(context);
			}
			// Mute silences effects through this check by setting the volume to 0. The positive
			// value itself is not passed to MusicManager.
			if(SoundEffectsVolume > 0f)
			{
				MusicManager.getInstance().play(context, resource);
			}
		}
		catch(Exception ex)
		{
			ExceptionHelper.LogException(context, ex, "Play sound: " + resource, "");
		}
	}
	private static void InitiateAudioManager(Context context)
	{
		try
		{
			_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		catch(Exception ex)
		{
			ExceptionHelper.LogException(context, ex, "Initiate audio manager", "");
		}
	}

	public static void PlayNewPlayerSound(Context context)
	{
		PlaySoundEffect(context, R.raw.doorbell);
	}
	public static void PlayShuffleSound(Context context)
	{
		PlaySoundEffect(context, R.raw.shuffle);
	}
	public static void PlayGameStartSound(Context context)
	{
		PlaySoundEffect(context, R.raw.game_start);
	}
	public static void PlayPassCardSound(Context context)
	{
		PlaySoundEffect(context, R.raw.pass_card);
	}
	public static void PlayCardSound(Context context)
	{
		// A fresh Random seeded with the clock is built on each call, so calls within the same
		// millisecond pick the same sound. Branches 1 and 2 both play play_card3, giving it two
		// chances in three.
		Random random = new Random(System.currentTimeMillis());
		int randomInt = random.nextInt(3);
		if(randomInt == 0)
		{
			PlaySoundEffect(context, R.raw.play_card1);
		}
		else if(randomInt == 1)
		{
			PlaySoundEffect(context, R.raw.play_card3);
		}
		else
		{
			PlaySoundEffect(context, R.raw.play_card3);
		}
	}
	public static void PlayBlockSound(Context context)
	{
		Random random = new Random(System.currentTimeMillis());
		int randomInt = random.nextInt(2);
		if(randomInt == 0)
		{
			PlaySoundEffect(context, R.raw.block1);
		}
		else
		{
			PlaySoundEffect(context, R.raw.block2);
		}
	}
	public static void PlayActivatePassSound(Context context, Integer numberOfPasses)
	{
		// Counts 1, 2 and 3 each have their own sound; 0 and any larger count play tap_bang0. A
		// null count throws outside any try.
		if(numberOfPasses.equals(1))
		{
			PlaySoundEffect(context, R.raw.tap_bang1);
		}
		else if(numberOfPasses.equals(2))
		{
			PlaySoundEffect(context, R.raw.tap_bang2);
		}
		else if(numberOfPasses.equals(3))
		{
			PlaySoundEffect(context, R.raw.tap_jim);
		}
		else
		{
			PlaySoundEffect(context, R.raw.tap_bang0);
		}
	}
	public static void PlayActivateSound(Context context, String cardName)
	{
		if(cardName != null)
		{
			// Both sides are lowercased, so "KING" matches Cards.King; unmatched or null names
			// fall back to the drumroll.
			if(cardName.toLowerCase().equals(Cards.King.toString().toLowerCase()))
			{
				PlaySoundEffect(context, R.raw.king_arrival);
			}
			else if(cardName.toLowerCase().equals(Cards.Madman.toString().toLowerCase()))
			{
				PlaySoundEffect(context, R.raw.madman);
			}
			else if(cardName.toLowerCase().equals(Cards.Wizard.toString().toLowerCase()))
			{
				PlaySoundEffect(context, R.raw.wizard);
			}
			else if(cardName.toLowerCase().equals(Cards.Witch.toString().toLowerCase()))
			{
				Random random = new Random(System.currentTimeMillis());
				int randomInt = random.nextInt(2);
				if(randomInt == 0)
				{
					PlaySoundEffect(context, R.raw.witch_cackle1);
				}
				else
				{
					PlaySoundEffect(context, R.raw.witch_cackle2);
				}
			}
			else if(cardName.toLowerCase().equals(Cards.Assassin.toString().toLowerCase()))
			{
				Random random = new Random(System.currentTimeMillis());
				int randomInt = random.nextInt(3);
				if(randomInt == 0)
				{
					PlaySoundEffect(context, R.raw.assassin_ghost1);
				}
				else if(randomInt == 1)
				{
					PlaySoundEffect(context, R.raw.assassin_ghost2);
				}
				else
				{
					PlaySoundEffect(context, R.raw.assassin_ghost3);
				}
			}
			else
			{
				PlaySoundEffect(context, R.raw.drumroll);
			}
		}
		else
		{
			PlaySoundEffect(context, R.raw.drumroll);
		}
	}
	public static void PlayGameEndSound(Context context, boolean playerWon)
	{
		// Stopping first is required because PlayMusic will not replace an existing player. The
		// end tune plays once without looping, and its player stays until the next StopMusic.
		StopMusic();
		if(playerWon)
		{
			Random random = new Random(System.currentTimeMillis());
			int randomInt = random.nextInt(2);
			if(randomInt == 0)
			{
				PlayMusic(context, R.raw.victory1, false);
			}
			else
			{
				PlayMusic(context, R.raw.victory2, false);
			}
		}
		else
		{
			PlayMusic(context, R.raw.defeat1, false);
		}
	}
	public static void PlayCoinSound(Context context)
	{
		PlaySoundEffect(context, R.raw.coin);
	}
	public static void PlayGunshotSound(Context context)
	{
		PlaySoundEffect(context, R.raw.gunshot);
	}
	public static void PlayAssassinationSound(Context context, boolean male)
	{
		Random random = new Random(System.currentTimeMillis());
		if(male)
		{
			int randomInt = random.nextInt(2);
			if(randomInt == 0)
			{
				PlaySoundEffect(context, R.raw.death_male1);
			}
			else
			{
				PlaySoundEffect(context, R.raw.death_male2);
			}
		}
		else
		{
			int randomInt = random.nextInt(3);
			if(randomInt == 0)
			{
				PlaySoundEffect(context, R.raw.death_female1);
			}
			else if(randomInt == 1)
			{
				PlaySoundEffect(context, R.raw.death_female2);
			}
			else
			{
				PlaySoundEffect(context, R.raw.death_female3);
			}
		}
	}
	public static void PlayGameBackgroundMusic(Context context)
	{
		// PlayMusic checks IsMuted again and also skips when CurrentMusicVolume is zero.
		if(! IsMuted)
		{
			PlayMusic(context, R.raw.background_game, true);
		}
	}
	public static void PlayMenuBackgroundMusic(Context context)
	{
		if(! IsMuted)
		{
			PlayMusic(context, R.raw.background_menu, true);
		}
	}
	/**
	 * For example, 45 becomes 0.45, while exactly 1 stays full volume. A playing track changes at
	 * once; a volume of zero leaves it playing silently but blocks new tracks in PlayMusic.
	 */
	public static void SetCurrentMusicVolume(float volume)
	{
		// Values above 1 are treated as percentages
		if(volume > 1.0f)
		{
			volume = volume / 100.0f;
		}
		CurrentMusicVolume = volume;
		if(backgroundMusicPlayer != null)
		{
			backgroundMusicPlayer.setVolume(volume, volume);
		}
	}

	public static void Mute()
	{
		// Muting every call overwrites the saved volumes with the current ones. CurrentMusicVolume
		// is left as it is.
		IsMuted = true;

		previousInGameMusicVolume = InGameMusicVolume;
		previousMusicVolume = MusicVolume;
		previousSoundEffectsVolume = SoundEffectsVolume;

		InGameMusicVolume = 0.0f;
		MusicVolume = 0.0f;
		SoundEffectsVolume = 0.0f;

		StopMusic();
	}
	public static void Unmute()
	{
		// Nothing restarts here: background music comes back only through a later
		// Play*BackgroundMusic call.
		IsMuted = false;

		InGameMusicVolume = previousInGameMusicVolume;
		MusicVolume = previousMusicVolume;
		SoundEffectsVolume = previousSoundEffectsVolume;
	}
}
