package com.elrorio.cpik.guidance;

import com.elrorio.copilot.util.ALKEnum;

/**
 * The Lane class contains information about a single lane.
 */

public class Lane
{
	/**
	 * LaneMarker provides information on different lane markers.
	 */
	public enum LaneMarker
	{
		DASHED,
		SOLID
	}

	/**
	 * TurnCode defines the turn codes of a lane.
	 */
	public enum TurnCode
	{
		None(-1),
		Straight(0),
		Left(1),
		Right(2),
		BearLeft(3),
		BearRight(4),
		SharpLeft(5),
		SharpRight(6),
		UTurn(7),
		WayPoint(8),
		StartPoint(9),
		EndPoint(10),
		UKRoundAboutStraight(11),
		UKRoundAboutLeft(12),
		UKRoundAboutRight(13),
		UKRoundAboutBearLeft(14),
		UKRoundAboutBearRight(15),
		UKRoundAboutSharpLeft(16),
		UKRoundAboutSharpRight(17),
		UKRoundAboutUTurn(18),
		RoundAboutStraight(19),
		RoundAboutLeft(20),
		RoundAboutRight(21),
		RoundAboutBearLeft(22),
		RoundAboutBearRight(23),
		RoundAboutSharpLeft(24),
		RoundAboutSharpRight(25),
		RoundAboutUTurn(26),
		RightSideUTurn(27),
		EUOffRamp(28),
		OffRamp(29),
		IntermediateStop(33);

		private int m_TurnCode;

		private TurnCode(int code) {
			m_TurnCode = code;
		}

	}

	/**
	 * Indicates whether the lane is valid.
	 */
	public boolean isValid;

	/**
	 * The direction in which the lane moves.
	 */
	public TurnCode turnCode;

	/**
	 * The marking of the lane.
	 */
	public LaneMarker laneMarker;
	
	/**
	 * Private constructor, so instances come only from the native side.
	 */
	private Lane(int turn, int marker, boolean valid)
	{
		// native turn values are looked up by their code; an unknown value gives None
		turnCode = TurnCode.None;
		for (TurnCode t : TurnCode.values())
			if (t.m_TurnCode == turn)
				turnCode = t;
		// The marker value is used directly: 0 gives DASHED and 1 gives SOLID.
		laneMarker = ALKEnum.toEnum(LaneMarker.class, marker);					
		isValid = valid;
	}
}
