/*
 * Turns stage touches into throws and hosts the game's Android dialogs. An invisible 320 by 480
 * actor carries a click listener. Its touchDown, when no throw is under way, passes the touch to
 * the shelf and closes any open video tab. It then starts a throw if the object is at home, the
 * shelf is closed and still, and the touch falls inside the level's throw hit area. touchUp
 * measures the drag from that recorded start, and for a long enough upward drag it hands the start
 * point, end point and elapsed seconds to the game. Each dialog method posts a Runnable to the
 * activity's UI thread and builds an AlertDialog from string resources.
 */
package com.belrofen.OfficeJerk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.Toast;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.util.Trace;

public class TouchHandler extends SafeActor
{

	/**
	 * Distance from the touch-down point, in stage units, that a release must exceed to count as a
	 * throw.
	 */
	private static final float TouchDragMinDistance = 80;
	/**
	 * A release closer than this to the touch-down point is treated as a tap rather than a drag.
	 */
	private static final float TouchSwapMinDistance = 40;

	private Game game;

	/**
	 * Set together with initialTouchTimestamp when a throw starts and cleared on touchUp, so it is
	 * non-null only while throwing is true.
	 */
	private PointF initialTouchLocation;
	private long initialTouchTimestamp;
	/**
	 * Only ever set to true in this class, either by a qualifying throw or by a short tap.
	 */
	private boolean throwMePressed;
	/**
	 * True from a touchDown that started a throw until the matching touchUp; while set, touchDown
	 * skips the shelf and video-tab handling.
	 */
	private boolean throwing;

	public boolean isThrowing() {
		return throwing;
	}

	/**
	 * Only the throw-start path returns true from touchDown, and that return is what makes scene2d
	 * deliver the matching touchUp to this listener.
	 */
	public ClickListener onTouchListener = new ClickListener()
	{

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
		{
			Trace.i("TOUCH TEST", "A");

			// Without a loaded level there is no hit area to test, so the touch is declined.
			LevelInfo levelInfo = game.getLevelInfo();
			if (levelInfo == null)
			{
				return false;
			}
			
			PointF touchPoint = new PointF(x, y);

			if (!throwing)
			{
				if (game.getShelf() != null)
				{
					game.getShelf().touchToClose((int) x, (int) y);
				}

				// While the video panel is open or animating, any touch outside the tab closes it
				// and is declined, so it can never also start a throw.
				if (game.isVideoOpenOrAnimating() && event != null)
				{
					Actor target = event.getTarget();
					// Touches on the video offers tab are left to the tab itself
					if (target != null && (target instanceof VideoOffersTab
							|| target.getParent() != null && target.getParent() instanceof VideoOffersTab))
					{
						return false;
					}
					game.closeVideoTabIfOpen();
					return false;
				}
			}

			// Touches before the game's switch delay has passed are declined, even when a throw is
			// already active.
			if (!game.hasMetSwitchDelay())
			{
				return false;
			}

			// A throw starts only when none is active, the object sits at its home position, and
			// the shelf exists and is neither moving nor open.
			if (!throwing && game.thrownObject != null && game.thrownObject.isAtHome() && game.getShelf() != null
					&& !game.getShelf().isMoving() && !game.getShelf().isOpen())
			{
				Trace.i("TOUCH TEST", "B");

				if (levelInfo.throwTouchHitArea.contains((int) x, (int) y))
				{
					throwing = true;
					initialTouchLocation = touchPoint;
					// Milliseconds, which touchUp converts to seconds for the throw duration.
					initialTouchTimestamp = System.currentTimeMillis();

					if (game.throwMeImage != null)
					{
						// The field is nulled after removal so this branch runs once and later
						// checks see no hint image.
						game.throwMeImage.remove();
						game.throwMeImage = null;
					}

					return true;
				}
			}

			return false;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button)
		{
			if (throwing && game != null)
			{
				PointF endPoint = new PointF(x, y);

				// Both tests must pass: the drag must exceed 80 units and must end at a smaller y
				// than it began. For example, down at (100,300) and up at (100,200) gives distance
				// 100 and 300 > 200, so it throws, while up at (100,350) fails the y test.
				if (Util.distanceBetweenPoints(initialTouchLocation, endPoint) > TouchDragMinDistance
						&& initialTouchLocation.y > y)
				{
					throwMePressed = true;

					// Start is the centre of the thrown object shifted sideways by its throw
					// offset, or (0,0) when there is no object.
					PointF start;
					if (game.thrownObject != null)
					{
						start = new PointF(game.thrownObject.getX() + game.thrownObject.getWidth() / 2, game.thrownObject
								.getY() + game.thrownObject.getHeight() / 2);
						start.x += game.thrownObject.getThrowXOffset();
					}
					else
					{
						start = new PointF();
					}
					// Duration in seconds, so a drag held for 250 ms passes 0.25.
					game.throwObjectWithStartPoint(start, endPoint,
							(System.currentTimeMillis() - initialTouchTimestamp) / 1000.0f);
				}
				else if (game.currentlyTrying == null
						&& Util.distanceBetweenPoints(initialTouchLocation, endPoint) < TouchSwapMinDistance && !throwMePressed)
				{
					throwMePressed = true;
				}

				// The reset runs after every release that ended a throw, whether or not the drag
				// qualified, so the next touchDown starts fresh.
				throwing = false;
				initialTouchLocation = null;
				initialTouchTimestamp = 0;
			}
		}

	};

	/**
	 * The fixed 320 by 480 size sets the area in which this actor receives touches.
	 */
	public TouchHandler(Game game)
	{
		this.game = game;

		setTouchable(Touchable.enabled);

		setWidth(320);
		setHeight(480);

		addListener(onTouchListener);
	}

	/**
	 * Nothing is rendered, because the actor exists only to receive input.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha)
	{

	}

	/**
	 * The positive button's label and role depend on whether leaderboards are available.
	 * Availability is checked again when that button is clicked, and the negative button hands off
	 * to the game's highscore-reset confirmation.
	 */
	public void showScore()
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (game != null && game.activity != null)
				{
					String positiveLabel = getString(R.string.close_score);
					boolean hasLeaderboards = false;
					if (game.getGameServices() != null && game.getGameServices().hasLeaderboards())
					{
						positiveLabel = getString(R.string.view_leaderboard);
						hasLeaderboards = true;
					}

					// Four lines: the all-time label, the all-time score, the today label and the
					// daily score.
					String scoreStr = getString(R.string.all_time) + "\n" + game.getHighscore() + "\n"
							+ getString(R.string.today) + "\n" + game.getDailyHighscore();

					AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
					builder.setTitle(R.string.high_scores).setMessage(scoreStr).setCancelable(true)
							.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();

									if (game.getGameServices() != null && game.getGameServices().hasLeaderboards())
									{
										game.getGameServices().openLeaderboards();
									}
								}
							}).setNegativeButton(R.string.clear, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
									game.confirmResetHighscore();
								}
							});

					// With leaderboards the positive button opens them, so this neutral button
					// keeps a plain way to close.
					if (hasLeaderboards)
					{
						builder.setNeutralButton(R.string.close_score, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
					}

					try
					{
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (Exception e)
					{
						Trace.e("Dialog Fault", "touch handler", e);
					}

				}
			}
		});
	}

	public void hiddenItemDialog()
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String message = getString(R.string.find_to_throw);

				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.look_hard);
				builder.setMessage(message);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

				try
				{
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "hidden item dialog", e);
				}
			}
		});
	}

	public void captureSquidDialog()
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Singular wording applies only to exactly one touch; 0 or 3 touches take the
				// plural string.
				int text;
				// Singular wording only for exactly one touch.
				if (game.squidTouches == 1)
				{
					text = R.string.squid_capture_2_single;
				}
				else
				{
					text = R.string.squid_capture_2_plural;
				}
				// With 3 touches the message reads capture_1, 3, the plural text, the unlock
				// target, then capture_3, separated by spaces.
				String message = getString(R.string.squid_capture_1) + " " + game.squidTouches + " "
						+ getString(text) + " " + Game.SQUID_TOUCHES_TO_UNLOCK + " " + getString(R.string.squid_capture_3);

				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.squid_capture_title).setMessage(message).setCancelable(true)
						.setPositiveButton(R.string.squid_unlock_button, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});

				// create and show are wrapped separately: a failed create returns without logging,
				// while a failed show is logged.
				AlertDialog alert;
				try
				{
					alert = builder.create();
				}
				catch (Exception e)
				{
					return;
				}
				try
				{
					alert.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "Dialog failed", e);
				}
			}
		});
	}

	public void earnTrophyDialog(final int currentCount)
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// currentCount fills the placeholder in the resource format string.
				String message = String.format(getString(R.string.finish_achievements_first_dynamic), currentCount);
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.earn_trophy);
				builder.setMessage(message);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

				try
				{
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "earn torphy dialog", e);
				}
			}
		});
	}

	/**
	 * Takes raw strings rather than resource ids, and its single button only dismisses the dialog.
	 */
	public void comingSoonDialog(final String msg, final String cancelLabel)
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.coming_soon);
				builder.setMessage(msg);
				builder.setCancelable(true);
				builder.setPositiveButton(cancelLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

				try
				{
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "coming soon dialog", e);
				}
			}
		});
	}

	/**
	 * Opens the page in whatever app handles ACTION_VIEW; if none is installed, a short toast is
	 * shown instead.
	 */
	public void showFacebookPage()
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					game.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.facebook.com/OfficeJerk")));
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(game.activity, "Browser Not Found", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * "Yes" cancels the dialog and finishes the activity, while "No" only closes the dialog.
	 */
	public void confirmQuit()
	{
		game.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String message = getString(R.string.prompt_exit);

				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle(R.string.confirm_exit);
				builder.setMessage(message);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();

						game.activity.finish();
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

				try
				{
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "confirm quit", e);
				}
			}
		});
	}

	/**
	 * Not cancelable, so only the button dismisses it. The dialog is created outside the try, so
	 * only failures in show are logged.
	 */
	void showSquidUnlock()
	{
		game.activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				AlertDialog dialog = new AlertDialog.Builder(game.activity)
						.setTitle(R.string.squid_unlock_title)
						.setMessage(R.string.squid_unlock_text)
						.setNegativeButton(R.string.yay, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).setCancelable(false).create();
				try
				{
					dialog.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "Dialog failed", e);
				}
			}
		});
	}

	void showTrophyUnlock()
	{
		game.activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Skips the dialog when the game or activity is gone or the activity is already
				// finishing.
				if (game == null || game.activity == null || game.activity.isFinishing())
				{
					return;
				}
				AlertDialog dialog = new AlertDialog.Builder(game.activity)
						.setTitle(R.string.trophy_unlock_title)
						.setMessage(R.string.trophy_unlock_text)
						.setNegativeButton(R.string.yay, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).setCancelable(false).create();
				try
				{
					dialog.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "Dialog failed", e);
				}
			}
		});
	}

	/**
	 * Resolves resource ids through the activity, so every caller needs game.activity to be
	 * non-null.
	 */
	private String getString(int strId)
	{
		return game.activity.getString(strId);
	}
}
