/*
 * Lets hit objects expose and change their remaining strength.
 */
package game;

/**
 * 耐久力を持つもの（当たった側）
 */
public interface StrengthUsable {
	int getStrength();

	void setStrength(int strength);
}
