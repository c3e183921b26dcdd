/*
 * Enumerates tutorial steps as plain constants with no fields or behaviour, only a name and a
 * declaration position.
 */
package garbeno.ambition;

public enum TutorialEvent
{
	Introduction,
	Beginning,
	PassPlayerTurn,
	PassDetailed,
	PassOpponentTurn,
	PlayPlayerTurn,
	PlayDetailed,
	BlockPlayerTurn,
	BlockDetailed,
	BlockOpponentTurn,
	ActivatePlayerTurn,
	ActivateDetailed,
	ActivateOpponentTurn,
	ScarabToken,
	CoinToken,
	NumberOfCards,
	SilenceToken,
	SpyToken,
	DrawDeck,
	Opponents,
	SideMenu,
	CardsRight,
	PlayerHand
}
