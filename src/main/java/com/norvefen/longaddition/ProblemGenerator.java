package com.norvefen.longaddition;

import android.app.Activity;

import app.quiz.PreferenceStore;

import java.util.Random;

/**
 * Generates random long addition problems for the quiz.
 *
 *   Level1 = two-digit + one-digit number
 *   Level2 = two-digit + two-digit number
 *   Level3 = three-digit + three-digit number
 *   Level4 = three two-digit numbers
 *   Level5 = three three-digit numbers
 */
public class ProblemGenerator {
    Activity activity;
    PreferenceStore preferences;
    // Level of the current problem
    private String level = "Level1";
    // Digits of the sum and the carries as display strings; "null" marks an empty box
    private String units;                                   // ones digit of the sum
    private String tens;                                    // tens digit of the sum
    private String hundreds;                                // hundreds digit of the sum
    private String thousands;                               // thousands digit of the sum
    private String leadingCarry;                            // always "null"
    private String carry1;                                  // carry into the tens column
    private String carry2;                                  // carry into the hundreds column
    /**
     * Holds the hundreds-column carry only while computeColumns copies it into thousands. It is
     * "null" after every known level.
     */
    private String carry3;
    // True only when a carry occurred in that column position
    private boolean hasCarry1 = false;                      // carry into the tens column
    private boolean hasCarry2 = false;                      // carry into the hundreds column
    private boolean hasCarry3 = false;                      // carry into the thousands column
    private boolean hasCarry4 = false;
    // Operand digits
    private int topDigit1;      // ones        of first  operand
    private int middleDigit1;   // tens        of first  operand
    private int bottomDigit1;   // hundreds    of first  operand
    private int extraDigit1;
    private int topDigit2;      // ones        of second operand
    private int middleDigit2;   // tens        of second operand
    private int bottomDigit2;   // hundreds    of second operand
    private int extraDigit2;
    private int thirdDigit1;    // ones        of third  operand (Level 4/5)
    private int thirdDigit2;    // tens        of third  operand (Level 4/5)
    private int fourthDigit1;   // hundreds    of third  operand (Level 5)
    private int answerDigit;    // set externally
    /**
     * Returns a random digit 0-9.
     */
    private int randomDigit() {
        // r is in 1..100.
        int r = randomNumber();
        // Each digit covers ten of the hundred possible rolls
        return r > 90 ? 9 : (r > 80 ? 1 : (r > 70 ? 7 : (r > 60 ? 3 : (r > 50 ? 5 : (
                r > 40 ? 4 : (r > 30 ? 6 : (r > 20 ? 2 : (r > 10 ? 8 : 0)))))
        )));
    }

    private int randomNumber(){
        return 1 + new Random().nextInt(100);
    }

    /**
     * level1Enabled .. level5Enabled - which levels may be selected
     */
    private boolean level1Enabled = true;
    /**
     * Only Level1 is on until loadLevelFlags reads the preferences.
     */
    private boolean level2Enabled = false;
    private boolean level3Enabled = false;
    private boolean level4Enabled = false;
    private boolean level5Enabled = false;

    // Read the enabled levels from the preferences
    private void loadLevelFlags() {
        level1Enabled = preferences.isLvl1Enabled();
        level2Enabled = preferences.isLvl2Enabled();
        level3Enabled = preferences.isLvl3Enabled();
        level4Enabled = preferences.isLvl4Enabled();
        level5Enabled = preferences.isLvl5Enabled();
    }

    /**
     * selectLevel() — randomly selects one of the
     * enabled levels 1..5; rolls again while the
     * rolled level is not enabled.
     */
    private String selectLevel() {
        // String level variable.
        String level = "Level1";
        // Do while not true.
        boolean passed_test= false;
        // Each level owns 20 of the 100 rolls: Level1 81-100, Level2 61-80, Level3 41-60, Level4
        // 21-40, Level5 1-20. Disabled levels are re-rolled, so every enabled level is equally
        // likely. Precondition: at least one flag is true, or the loop never ends.
        do {
            // Get a random number.
            int num = randomNumber();
            if (num > 80) {
                if (level1Enabled) { level = "Level1"; passed_test = true; }
            } else if (num > 60) {
                if (level2Enabled) { level = "Level2"; passed_test = true; }
            } else if (num > 40) {
                if (level3Enabled) { level = "Level3"; passed_test = true; }
            } else if (num > 20) {
                if (level4Enabled) { level = "Level4"; passed_test = true; }
            } else {
                if (level5Enabled) { level = "Level5"; passed_test = true; }
            }
        } while (!passed_test);
        return level; // Return the selected level.
    }

    /**
     * generateDigits() — seed random operand digits for the current level.
     * The leading digit of each operand is never zero.
     */
    void generateDigits() {

        // First operand is middleDigit1 topDigit1, second is topDigit2. topDigit2 may be 0, so the
        // second operand is 0..9, e.g. 95 + 7.
        if (level.equals("Level1")) {
            // Two-digit + one-digit number
            topDigit1 = randomDigit();
            topDigit2 = randomDigit();
            do { middleDigit1 = randomDigit(); } while (middleDigit1 == 0);

        } else if (level.equals("Level2")) {
            // Two-digit + two-digit number
            topDigit1    = randomDigit();
            topDigit2    = randomDigit();
            do { middleDigit1 = randomDigit(); } while(middleDigit1 == 0);
            do { middleDigit2 = randomDigit(); } while(middleDigit2 == 0);
        } else if (level.equals("Level3")) {
            // Three-digit + three-digit number
            topDigit1 = randomDigit();
            topDigit2 = randomDigit();
            middleDigit1 = randomDigit();
            middleDigit2 = randomDigit();
            // Non-zero hundreds digits keep both operands at three digits, so sums range from 200
            // to 1998.
            do { bottomDigit1 = randomDigit();  } while(bottomDigit1 == 0);
            do { bottomDigit2 = randomDigit();  } while(bottomDigit2 == 0);
        } else if (level.equals("Level4")) {
            // Three two-digit numbers
            topDigit1    = randomDigit();
            thirdDigit1  = randomDigit();
            topDigit2    = randomDigit();
            do { middleDigit1 = randomDigit(); } while(middleDigit1 == 0);
            do { thirdDigit2  = randomDigit(); } while(thirdDigit2 == 0);
            do { middleDigit2 = randomDigit(); } while(middleDigit2 == 0);
        } else if (level.equals("Level5")){
            // Three three-digit numbers
            topDigit1    = randomDigit();
            thirdDigit1  = randomDigit();
            topDigit2    = randomDigit();
            middleDigit1 = randomDigit();
            thirdDigit2  = randomDigit();
            middleDigit2 = randomDigit();
            do { bottomDigit1 = randomDigit(); } while(bottomDigit1 == 0);
            do { fourthDigit1  = randomDigit(); } while(fourthDigit1 == 0);
            do { bottomDigit2 = randomDigit(); } while(bottomDigit2 == 0);
        }
        
    }

    /**
     * computeColumns() — sum the operands column by column (ones first),
     * propagating carries, and store the digits of the sum and the carries
     * as display strings. "null" marks an empty box.
     * Nothing is changed for an unknown level.
     */
    void computeColumns() {

        // Level2 and Level4 fall through to the end, which blanks carry3 and thousands and clears
        // hasCarry3. Level3 and Level5 return early so the thousands digit they set is not
        // overwritten.
        if (!level.equals("Level1")) {
            if (level.equals("Level2")) {
                // Two-digit + two-digit number
                if (topDigit1 + topDigit2 >= 10) {
                    // Ones column carries into the tens column
                    hasCarry1 = true;
                    leadingCarry = "null";
                    // Example 47 + 38: ones 7 + 8 = 15 gives carry1 "1" and units "5". Tens 4 + 1
                    // + 3 = 8 gives tens "8" and hundreds "null", for 85.
                    carry1 = Integer.toString((topDigit1 + topDigit2) / 10);
                    units = Integer.toString((topDigit1 + topDigit2) % 10);
                    // Tens column uses the carry from the ones column
                    tens = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + middleDigit2) % 10);
                    // Hundreds digit only when the tens column also carries
                    if (middleDigit1 + Integer.parseInt(carry1) + middleDigit2 >= 10) {
                        hasCarry2 = true;
                        hundreds = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + middleDigit2) / 10);
                    } else {
                        hasCarry2 = false;
                        hundreds = "null"; // no overflow — blank tile
                    }
                } else {
                    // No ones-column carry
                    hasCarry1 = false;
                    leadingCarry = "null";
                    carry1 = "null";
                    // The ones sum is below 10 here, so no modulo is needed.
                    units = Integer.toString(topDigit1 + topDigit2);
                    // Tens column sums without a carry
                    tens = Integer.toString((middleDigit1 + middleDigit2) % 10);
                    // Hundreds digit only when the tens digits themselves overflow
                    if (middleDigit1 + middleDigit2 >= 10) {
                        hasCarry2 = true;
                        hundreds = Integer.toString((middleDigit1 + middleDigit2) / 10);
                    } else {
                        hasCarry2 = false;
                        hundreds = "null";
                    }
                }
                // The hundreds column has no operand digits, so no carry box is shown above it.
                carry2 = "null";
            } else if (level.equals("Level3")) {
                // Three-digit + three-digit number
                leadingCarry = "null";
                units = Integer.toString((topDigit1 + topDigit2) % 10);
                carry1 = Integer.toString((topDigit1 + topDigit2) / 10);
                if (Integer.parseInt(carry1) > 0) hasCarry1 = true; else hasCarry1 = false;
                tens = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + middleDigit2) % 10);
                carry2 = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + middleDigit2) / 10);
                if (Integer.parseInt(carry2) > 0) hasCarry2 = true; else hasCarry2 = false;
                hundreds = Integer.toString((bottomDigit1 + Integer.parseInt(carry2) + bottomDigit2) % 10);
                carry3 = Integer.toString((bottomDigit1 + Integer.parseInt(carry2) + bottomDigit2) / 10);
                // The carry out of the hundreds column is the thousands digit, e.g. 999 + 999 =
                // 1998 gives thousands "1".
                if (Integer.parseInt(carry3) > 0) { hasCarry3 = true; thousands = carry3; }
                else { hasCarry3 = false; thousands = "null"; }
                // Cleared after being copied into thousands, so the carry3 box stays empty.
                carry3 = "null";
                return;
            } else if (level.equals("Level4")) {
                // Three two-digit numbers
                leadingCarry = "null";
                // Three ones digits sum to at most 27, so carry1 is 0..2. The tens column is at
                // most 9 + 9 + 9 + 2 = 29, so carry2 is also 0..2. Example 99 + 99 + 99 = 297.
                units = Integer.toString((topDigit1 + thirdDigit1 + topDigit2) % 10);
                carry1 = Integer.toString((topDigit1 + thirdDigit1 + topDigit2) / 10);
                if (Integer.parseInt(carry1) > 0) hasCarry1 = true; else hasCarry1 = false;
                tens = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + thirdDigit2 + middleDigit2) % 10);
                carry2 = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + thirdDigit2 + middleDigit2) / 10);
                if (Integer.parseInt(carry2) > 0) hasCarry2 = true; else hasCarry2 = false;
                // Hundreds digit is the carry out of the tens column, blank when it does not carry
                hundreds = hasCarry2 ? Integer.toString((Integer.parseInt(carry2) % 10)) : "null";
                // Cleared after being copied into hundreds, so the carry2 box stays empty.
                carry2 = "null";
            } else if (level.equals("Level5")) {
                // Three three-digit numbers
                leadingCarry = "null";
                // The largest sum is 999 + 999 + 999 = 2997. Every carry, including the thousands
                // digit, is 0..2.
                units = Integer.toString((topDigit1 + thirdDigit1 + topDigit2) % 10);
                carry1 = Integer.toString((topDigit1 + thirdDigit1 + topDigit2) / 10);
                if (Integer.parseInt(carry1) > 0) hasCarry1 = true; else hasCarry1 = false;
                tens = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + thirdDigit2 + middleDigit2) % 10);
                carry2 = Integer.toString((middleDigit1 + Integer.parseInt(carry1) + thirdDigit2 + middleDigit2) / 10);
                if (Integer.parseInt(carry2) > 0) hasCarry2 = true; else hasCarry2 = false;
                hundreds = Integer.toString((bottomDigit1 + Integer.parseInt(carry2) + fourthDigit1 + bottomDigit2) % 10);
                carry3 = Integer.toString((bottomDigit1 + Integer.parseInt(carry2) + fourthDigit1 + bottomDigit2) / 10);
                if (Integer.parseInt(carry3) > 0) { hasCarry3 = true; thousands = carry3; }
                else { hasCarry3 = false; thousands = "null"; }
                carry3 = "null";
                return;
            } else {
                return;
            }
        } else {
            // Level1: two-digit + one-digit number
            if (topDigit1 + topDigit2 < 10) {
                hasCarry1 = false;
                hasCarry2 = false;
                leadingCarry = "null";
                carry1 = "null";
                units = Integer.toString(topDigit1 + topDigit2);
                // With no ones carry, the tens digit is the first operand's tens digit unchanged.
                tens  = Integer.toString(middleDigit1);
                hundreds = "null";                      // no carry, so no hundreds digit
            } else {
                hasCarry1 = true;
                leadingCarry = "null";
                carry1 = Integer.toString((topDigit1 + topDigit2) / 10);
                units  = Integer.toString((topDigit1 + topDigit2) % 10);
                tens   = Integer.toString((middleDigit1 + Integer.parseInt(carry1)) % 10);
                if (middleDigit1 + Integer.parseInt(carry1) < 10) {
                    hasCarry2 = false;
                    hundreds = "null";
                } else {
                    hasCarry2 = true;
                    hundreds = Integer.toString((middleDigit1 + Integer.parseInt(carry1)) / 10);
                }
            }
            carry2 = "null";
        }
        carry3 = "null";
        thousands = "null";
        hasCarry3 = false;
    }

    boolean isCarry2() {
        return hasCarry2;
    }

    boolean isCarry3() {
        return hasCarry3;
    }

    boolean isCarry4() {
        return hasCarry4;
    }

    // Getters and setters for digit values.
    void setTopDigit2(int topDigit2) { this.topDigit2 = topDigit2; }
    void setMiddleDigit2(int middleDigit2) { this.middleDigit2 = middleDigit2; }
    void setBottomDigit2(int bottomDigit2) { this.bottomDigit2 = bottomDigit2; }
    void setAnswerDigit(int answerDigit) { this.answerDigit = answerDigit; }
    void setThirdDigit1(int thirdDigit1) { this.thirdDigit1 = thirdDigit1; }
    void setThirdDigit2(int thirdDigit2) { this.thirdDigit2 = thirdDigit2; }
    void setFourthDigit1(int fourthDigit1) { this.fourthDigit1 = fourthDigit1; }
    void setTopDigit1(int topDigit1) { this.topDigit1 = topDigit1; }
    void setMiddleDigit1(int middleDigit1) { this.middleDigit1 = middleDigit1; }
    void setBottomDigit1(int bottomDigit1) { this.bottomDigit1 = bottomDigit1; }
    void setExtraDigit1(int extraDigit1) { this.extraDigit1 = extraDigit1; }
    // Pick an enabled level and generate a new problem for it
    void generate(){
         // Re-read level prefs each call so changes apply immediately.
         loadLevelFlags();
         // The level is drawn only from the enabled flags just read.
         level = selectLevel();     // pick problem level
         generateDigits();          // seed digits
         computeColumns();          // compute sums/carries
    }
    // Generate a new problem for the given level
    void setLevelAndRegenerate(String level) {
         // Bypasses the enabled flags. An unknown level string makes generateDigits and
         // computeColumns leave the previous problem in place.
         this.level = level;
         generateDigits();          // seed digits for the requested level
         computeColumns();          // compute sums/carries
    }
    void setLevel(String level){
         // Stores the level only. Digits and display strings stay from the previous problem until
         // generateDigits and computeColumns run.
         this.level = level;
    }
    // Column sum display strings
    String getUnits() { return units; }
    String getTens() { return tens; }
    String getHundreds() { return hundreds; }
    String getThousands() { return thousands; }
    String getLeadingCarry() { return leadingCarry; }
    String getCarry1() { return carry1; }
    String getCarry2() { return carry2; }
    String getCarry3() { return carry3; }
    // Digit getters
    int getTopDigit2() { return topDigit2; }
    int getMiddleDigit2() { return middleDigit2; }
    int getBottomDigit2() { return bottomDigit2; }
    int getAnswerDigit() { return answerDigit; }
    int getThirdDigit1() { return thirdDigit1; }
    int getThirdDigit2() { return thirdDigit2; }
    int getFourthDigit1() { return fourthDigit1; }
    int getExtraDigit2() { return extraDigit2; }
    int getTopDigit1() { return topDigit1; }
    int getMiddleDigit1() { return middleDigit1; }
    int getBottomDigit1() { return bottomDigit1; }
    int getExtraDigit1() { return extraDigit1; }
    // Which level was selected for the current problem
    String getLevel() { return level; }
    boolean hasCarry1() { return hasCarry1; }


    ProblemGenerator(Activity activity) {
        this.activity = activity;
        preferences = new PreferenceStore(activity);
    }

}
