package com.belrofen.OfficeJerk.achievements;

/**
 * The Message.obj payload for Game.showAchievementBanner. For ACHIEVEMENT the message is the
 * achievement's name, which AchievementBannerManager also uses to look up its progress and icon;
 * for A_COIN_ON_US it is the text shown on the free coin banner.
 */
public class AchievementBannerMsgObj
{
	public enum TYPE
	{
		A_COIN_ON_US,
		ACHIEVEMENT
	}

	private String message;
	private TYPE type;

	public AchievementBannerMsgObj(String message, TYPE type)
	{
		this.message = message;
		this.type = type;
	}

	public String getMessage()
	{
		return message;
	}

	public TYPE getType()
	{
		return type;
	}

	/**
	 * A new object with the same message and type, for a message that is sent again after the
	 * handled one has been recycled.
	 */
	public AchievementBannerMsgObj getClone()
	{
		return new AchievementBannerMsgObj(message, type);
	}
}
