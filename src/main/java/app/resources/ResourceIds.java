/*
 * Declares position constants and integer id arrays as static members, so callers read them
 * through the class name and never need an instance. A caller takes one of the arrays and reads
 * the element at one of the position constants. Nothing in this class pairs a constant with an
 * array, and many constants share a value, so the pairing is decided where they are used. The int
 * constants are compile-time literals that the compiler copies into each class using them, while
 * the arrays are built once when this class is initialized and then shared by every reader.
 */
package app.resources;

// Styleable attribute indices and the attribute id arrays they index into.
public abstract class ResourceIds {
   /**
    * Every int member here is a constant variable: static, final, primitive and set from a
    * literal. The compiler writes the value straight into each class that names it, so after a
    * value changes here, code compiled against the older value keeps using it until that code is
    * rebuilt too. Reading one of these constants also does not trigger initialization of this
    * class, unlike reading an array field.
    */
   public static final int idA0 = 0x0;
   /**
    * 0x19 is 25, so as a position it picks the 26th element. Read from attrIdsA, which has 29
    * entries, index 25 yields 2130969846. Read from attrIdsD0, which has 17 entries, the same
    * index is past the end and the access throws ArrayIndexOutOfBoundsException.
    */
   public static final int idA1 = 0x19;
   public static final int idA2 = 0x1D;
   public static final int idA3 = 0x8;
   /**
    * idA4 has the same value as idA0, and idA9, idG, idH2, idH4, idL4 and others below are also
    * 0x0. Because the values are equal, a constant's value cannot tell which array it was meant
    * for. Two of them also cannot serve as case labels in one switch statement, since Java rejects
    * duplicate case constants at compile time.
    */
   public static final int idA4 = 0x0;
   public static final int idA6 = 0x1;
   public static final int idA7 = 0xB;
   /**
    * The names ending in 8, idA8 through idZ8, run one apart from 0x13 to 0x2C (19 to 44). The
    * idA9lower run declared later carries on from 0x2D, so together they cover every position from
    * 19 to 0x3B (59) with no value repeated.
    */
   public static final int idA8 = 0x13;
   public static final int idA9 = 0x0;
   /**
    * With idA0 at 0x0, the names ending in 0 continue one apart: idB0 is 0x1, idC0 is 0x2, and so
    * on through idV0 at 0x15, with idW0 after it at 0x17. An array read with every one of them
    * needs at least 0x18, that is 24, entries.
    */
   public static final int idB0 = 0x1;
   public static final int idB1 = 0x1A;
   public static final int idB2 = 0x1E;
   public static final int idB3 = 0x9;
   public static final int idB4 = 0x1;
   public static final int idB5 = 0x0;
   public static final int idB6 = 0x2;
   public static final int idB7 = 0xC;
   public static final int idB8 = 0x14;
   public static final int idB9 = 0x1;
   public static final int idC0 = 0x2;
   public static final int idC1 = 0x1B;
   public static final int idC2 = 0x1F;
   public static final int idC3 = 0xA;
   public static final int idC5 = 0x1;
   public static final int idC6 = 0x3;
   public static final int idC7 = 0xD;
   public static final int idC8 = 0x15;
   public static final int idC9 = 0x2;
   public static final int idD0 = 0x3;
   /**
    * The names ending in 1 from idA1 (0x19) through idM1 (0x25) rise by one each. 0x1C is 28, the
    * last valid index of a 29-entry array such as attrIdsA, and idE1 at 0x1D would be one past
    * that end.
    */
   public static final int idD1 = 0x1C;
   public static final int idD2 = 0x20;
   public static final int idD3 = 0xB;
   public static final int idD4 = 0x0;
   public static final int idD5 = 0x2;
   public static final int idD6 = 0x4;
   public static final int idD7 = 0xE;
   public static final int idD8 = 0x16;
   public static final int idE0 = 0x4;
   public static final int idE1 = 0x1D;
   /**
    * 0x23 is 35. Read from attrIdsQ2, which has 37 entries, position 35 returns 2130969752. Read
    * from attrIdsA (29 entries), the same position throws.
    */
   public static final int idE2 = 0x23;
   public static final int idE3 = 0xC;
   public static final int idE4 = 0x1;
   public static final int idE5 = 0x3;
   public static final int idE6 = 0x5;
   public static final int idE7 = 0xF;
   public static final int idE8 = 0x17;
   public static final int idF0 = 0x5;
   public static final int idF1 = 0x1E;
   public static final int idF2 = 0x24;
   public static final int idF3 = 0xD;
   public static final int idF5 = 0x4;
   public static final int idF6 = 0x6;
   public static final int idF7 = 0x10;
   public static final int idF8 = 0x18;
   /**
    * idG through idZ, the names with no digit, take 0x0 through 0x13 one apart: twenty consecutive
    * positions. The largest, 0x13 (19), needs an array of at least 20 entries. attrIdsK, with 9
    * entries, could take only idG through idO (0x8).
    */
   public static final int idG = 0x0;
   public static final int idG0 = 0x6;
   public static final int idG1 = 0x1F;
   public static final int idG3 = 0xE;
   public static final int idG5 = 0x5;
   public static final int idG6 = 0x7;
   public static final int idG7 = 0x11;
   public static final int idG8 = 0x19;
   public static final int idH = 0x1;
   public static final int idH0 = 0x7;
   public static final int idH1 = 0x20;
   public static final int idH2 = 0x0;
   public static final int idH3 = 0xF;
   public static final int idH4 = 0x0;
   public static final int idH5 = 0x6;
   public static final int idH6 = 0x8;
   public static final int idH7 = 0x12;
   public static final int idH8 = 0x1A;
   public static final int idI = 0x2;
   public static final int idI0 = 0x8;
   public static final int idI1 = 0x21;
   public static final int idI3 = 0x10;
   public static final int idI4 = 0x1;
   public static final int idI5 = 0x7;
   public static final int idI6 = 0x9;
   public static final int idI7 = 0x13;
   public static final int idI8 = 0x1B;
   public static final int idJ = 0x3;
   public static final int idJ0 = 0x9;
   public static final int idJ1 = 0x22;
   public static final int idJ3 = 0x13;
   public static final int idJ4 = 0x2;
   public static final int idJ5 = 0x8;
   public static final int idJ7 = 0x14;
   public static final int idJ8 = 0x1C;
   public static final int idK = 0x4;
   public static final int idK0 = 0xA;
   public static final int idK1 = 0x23;
   public static final int idK3 = 0x14;
   public static final int idK5 = 0x9;
   public static final int idK7 = 0x15;
   public static final int idK8 = 0x1D;
   public static final int idL = 0x5;
   public static final int idL0 = 0xB;
   public static final int idL1 = 0x24;
   public static final int idL3 = 0x15;
   public static final int idL4 = 0x0;
   public static final int idL5 = 0xA;
   public static final int idL6 = 0x2;
   public static final int idL7 = 0x16;
   public static final int idL8 = 0x1E;
   public static final int idM = 0x6;
   public static final int idM0 = 0xC;
   public static final int idM1 = 0x25;
   public static final int idM2 = 0x0;
   public static final int idM4 = 0x1;
   public static final int idM5 = 0xB;
   public static final int idM6 = 0x3;
   public static final int idM7 = 0x17;
   public static final int idM8 = 0x1F;
   public static final int idN = 0x7;
   public static final int idN0 = 0xD;
   /**
    * 0x27 is 39. attrIdsB1 has 42 entries (positions 0 to 0x29), so it accepts this index, while
    * attrIdsQ2 with 37 entries does not.
    */
   public static final int idN1 = 0x27;
   public static final int idN2 = 0x1;
   /**
    * A 0x0 position is valid for any array with at least one element, including the one-element
    * arrays attrIdsB, attrIdsC and attrIdsL2. It is not valid for emptyIds or emptyIdsZ, where
    * every index throws.
    */
   public static final int idN3 = 0x0;
   public static final int idN4 = 0x2;
   public static final int idN5 = 0xC;
   public static final int idN6 = 0x4;
   public static final int idN7 = 0x18;
   public static final int idN8 = 0x20;
   public static final int idO = 0x8;
   public static final int idO0 = 0xE;
   public static final int idO1 = 0x28;
   public static final int idO2 = 0x2;
   public static final int idO3 = 0x1;
   public static final int idO5 = 0xD;
   public static final int idO6 = 0x5;
   public static final int idO7 = 0x19;
   public static final int idO8 = 0x21;
   public static final int idP = 0x9;
   public static final int idP0 = 0xF;
   public static final int idP1 = 0x29;
   public static final int idP3 = 0x2;
   public static final int idP5 = 0xE;
   public static final int idP6 = 0x6;
   public static final int idP7 = 0x1A;
   public static final int idP8 = 0x22;
   public static final int idQ = 0xA;
   public static final int idQ0 = 0x10;
   public static final int idQ3 = 0x3;
   public static final int idQ4 = 0x0;
   public static final int idQ5 = 0xF;
   public static final int idQ8 = 0x23;
   public static final int idR = 0xB;
   public static final int idR0 = 0x11;
   public static final int idR4 = 0x1;
   public static final int idR5 = 0x10;
   public static final int idR7 = 0x0;
   public static final int idR8 = 0x24;
   public static final int idS = 0xC;
   public static final int idS0 = 0x12;
   public static final int idS3 = 0x1;
   public static final int idS4 = 0x2;
   public static final int idS5 = 0x11;
   public static final int idS7 = 0x1;
   public static final int idS8 = 0x25;
   public static final int idT = 0xD;
   public static final int idT0 = 0x13;
   /**
    * After idP1 at 0x29, later names ending in 1 start again at small values: idT1 is 0x0, idU1
    * 0x1, idW1 0x0, idX1 0x1 and idY1 0x2. The digit in a name therefore does not predict the size
    * of its value.
    */
   public static final int idT1 = 0x0;
   public static final int idT3 = 0x2;
   public static final int idT4 = 0x3;
   public static final int idT5 = 0x12;
   public static final int idT6 = 0x0;
   public static final int idT7 = 0x2;
   public static final int idT8 = 0x26;
   public static final int idU = 0xE;
   public static final int idU0 = 0x14;
   public static final int idU1 = 0x1;
   public static final int idU3 = 0x3;
   public static final int idU4 = 0x4;
   public static final int idU5 = 0x13;
   public static final int idU6 = 0x1;
   public static final int idU7 = 0x3;
   public static final int idU8 = 0x27;
   public static final int idV = 0xF;
   public static final int idV0 = 0x15;
   public static final int idV2 = 0x3;
   public static final int idV3 = 0x4;
   public static final int idV5 = 0x14;
   public static final int idV6 = 0x2;
   public static final int idV7 = 0x4;
   public static final int idV8 = 0x28;
   public static final int idW = 0x10;
   public static final int idW0 = 0x17;
   public static final int idW1 = 0x0;
   public static final int idW2 = 0x4;
   public static final int idW3 = 0x6;
   public static final int idW5 = 0x15;
   public static final int idW6 = 0x3;
   public static final int idW7 = 0x5;
   public static final int idW8 = 0x29;
   public static final int idX = 0x11;
   public static final int idX1 = 0x1;
   public static final int idX2 = 0x5;
   public static final int idX3 = 0x7;
   public static final int idX5 = 0x16;
   public static final int idX6 = 0x4;
   public static final int idX7 = 0x6;
   public static final int idX8 = 0x2A;
   public static final int idY = 0x12;
   public static final int idY1 = 0x2;
   public static final int idY3 = 0x8;
   public static final int idY5 = 0x17;
   public static final int idY6 = 0x5;
   public static final int idY7 = 0x7;
   public static final int idY8 = 0x2B;
   public static final int idZ = 0x13;
   public static final int idZ3 = 0x9;
   public static final int idZ5 = 0x18;
   public static final int idZ6 = 0x6;
   public static final int idZ7 = 0x8;
   public static final int idZ8 = 0x2C;
   /**
    * Names with the lower suffix are separate constants from the same letters without it.
    * idA0lower is 0x14 while idA0 is 0x0, so using one in place of the other reads a different
    * element instead of failing.
    */
   public static final int idA0lower = 0x14;
   public static final int idA6lower = 0x19;
   public static final int idA7lower = 0x7;
   public static final int idA8lower = 0x9;
   /**
    * 0x2D is 45. Through idO9lower the values in this run climb by one up to 0x3B (59). idP9lower
    * then moves to 0x3E, and from there the run climbs by one again up to idY9lower at 0x47.
    */
   public static final int idA9lower = 0x2D;
   public static final int idB0lower = 0x15;
   public static final int idB4lower = 0x0;
   public static final int idB6lower = 0x1A;
   public static final int idB7lower = 0x8;
   public static final int idB8lower = 0xA;
   public static final int idB9lower = 0x2E;
   public static final int idC1lower = 0x0;
   public static final int idC4lower = 0x1;
   public static final int idC6lower = 0x1B;
   public static final int idC7lower = 0x9;
   public static final int idC8lower = 0xC;
   public static final int idC9lower = 0x2F;
   public static final int idD1lower = 0x1;
   public static final int idD4lower = 0x2;
   public static final int idD6lower = 0x1E;
   public static final int idD8lower = 0xE;
   public static final int idD9lower = 0x30;
   public static final int idE0lower = 0x0;
   public static final int idE1lower = 0x3;
   public static final int idE4lower = 0x3;
   public static final int idE6lower = 0x1F;
   public static final int idE9lower = 0x31;
   public static final int idF0lower = 0x1;
   public static final int idF1lower = 0x4;
   public static final int idF4lower = 0x4;
   public static final int idF5lower = 0x0;
   public static final int idF6lower = 0x20;
   public static final int idF8lower = 0x0;
   public static final int idF9lower = 0x32;
   public static final int idG0lower = 0x2;
   public static final int idG1lower = 0x5;
   public static final int idG4lower = 0x5;
   public static final int idG5lower = 0x1;
   public static final int idG6lower = 0x21;
   public static final int idG9lower = 0x33;
   public static final int idH0lower = 0x3;
   public static final int idH1lower = 0x6;
   public static final int idH4lower = 0x6;
   public static final int idH5lower = 0x2;
   public static final int idH6lower = 0x22;
   public static final int idH8lower = 0x0;
   public static final int idH9lower = 0x34;
   public static final int idI0lower = 0x4;
   public static final int idI1lower = 0x7;
   public static final int idI4lower = 0x7;
   public static final int idI5lower = 0x3;
   public static final int idI8lower = 0x1;
   public static final int idI9lower = 0x35;
   public static final int idJ0lower = 0x5;
   public static final int idJ1lower = 0x8;
   public static final int idJ4lower = 0x8;
   public static final int idJ5lower = 0x4;
   public static final int idJ8lower = 0x2;
   public static final int idJ9lower = 0x36;
   public static final int idK0lower = 0x6;
   public static final int idK1lower = 0x9;
   public static final int idK4lower = 0x9;
   public static final int idK8lower = 0x3;
   public static final int idK9lower = 0x37;
   public static final int idLlower = 0x0;
   public static final int idL0lower = 0x7;
   public static final int idL1lower = 0xA;
   public static final int idL3lower = 0x0;
   public static final int idL5lower = 0x0;
   public static final int idL7lower = 0x0;
   public static final int idL8lower = 0x4;
   public static final int idL9lower = 0x38;
   public static final int idMlower = 0x1;
   public static final int idM0lower = 0x8;
   public static final int idM1lower = 0xB;
   public static final int idM3lower = 0x1;
   public static final int idM5lower = 0x1;
   public static final int idM7lower = 0x1;
   public static final int idM8lower = 0x5;
   public static final int idM9lower = 0x39;
   public static final int idNlower = 0x2;
   public static final int idN0lower = 0x9;
   public static final int idN1lower = 0xC;
   public static final int idN3lower = 0x2;
   public static final int idN4lower = 0x0;
   public static final int idN5lower = 0x2;
   public static final int idN7lower = 0x2;
   public static final int idN8lower = 0x6;
   public static final int idN9lower = 0x3A;
   public static final int idOlower = 0x3;
   public static final int idO0lower = 0xA;
   public static final int idO1lower = 0xD;
   public static final int idO2lower = 0x0;
   public static final int idO3lower = 0x3;
   public static final int idO4lower = 0x1;
   public static final int idO5lower = 0x3;
   public static final int idO6lower = 0x0;
   public static final int idO8lower = 0x7;
   public static final int idO9lower = 0x3B;
   public static final int idPlower = 0x4;
   public static final int idP0lower = 0xB;
   public static final int idP1lower = 0xE;
   public static final int idP2lower = 0x1;
   public static final int idP3lower = 0x4;
   public static final int idP4lower = 0x2;
   public static final int idP5lower = 0x4;
   public static final int idP7lower = 0x0;
   public static final int idP8lower = 0x8;
   public static final int idP9lower = 0x3E;
   public static final int idQlower = 0x5;
   public static final int idQ0lower = 0xC;
   public static final int idQ1lower = 0xF;
   public static final int idQ3lower = 0x5;
   public static final int idQ4lower = 0x3;
   public static final int idQ5lower = 0x5;
   public static final int idQ7lower = 0x1;
   public static final int idQ8lower = 0x9;
   public static final int idQ9lower = 0x3F;
   public static final int idRlower = 0x6;
   public static final int idR0lower = 0xD;
   public static final int idR1lower = 0x10;
   public static final int idR2lower = 0x0;
   public static final int idR4lower = 0x4;
   public static final int idR5lower = 0x6;
   public static final int idR7lower = 0x2;
   public static final int idR8lower = 0xA;
   public static final int idR9lower = 0x40;
   public static final int idSlower = 0x7;
   public static final int idS0lower = 0xE;
   public static final int idS1lower = 0x11;
   public static final int idS2lower = 0x1;
   public static final int idS3lower = 0x0;
   public static final int idS4lower = 0x6;
   public static final int idS5lower = 0x7;
   public static final int idS7lower = 0x3;
   public static final int idS8lower = 0xB;
   public static final int idS9lower = 0x41;
   public static final int idTlower = 0x8;
   public static final int idT0lower = 0xF;
   public static final int idT1lower = 0x12;
   public static final int idT2lower = 0x2;
   public static final int idT3lower = 0x1;
   public static final int idT4lower = 0x7;
   public static final int idT5lower = 0x8;
   public static final int idT6lower = 0x0;
   public static final int idT7lower = 0x4;
   public static final int idT8lower = 0xC;
   public static final int idT9lower = 0x42;
   public static final int idU0lower = 0x10;
   public static final int idU1lower = 0x13;
   public static final int idU2lower = 0x3;
   public static final int idU3lower = 0x2;
   public static final int idU4lower = 0x8;
   public static final int idU5lower = 0x9;
   public static final int idU7lower = 0x5;
   public static final int idU8lower = 0xD;
   public static final int idU9lower = 0x43;
   public static final int idV1lower = 0x14;
   public static final int idV2lower = 0x4;
   public static final int idV3lower = 0x3;
   public static final int idV4lower = 0x9;
   public static final int idV5lower = 0xA;
   public static final int idV6lower = 0x0;
   public static final int idV7lower = 0x6;
   public static final int idV8lower = 0xE;
   public static final int idV9lower = 0x44;
   public static final int idWlower = 0x0;
   public static final int idW0lower = 0x0;
   public static final int idW1lower = 0x15;
   public static final int idW2lower = 0x5;
   public static final int idW3lower = 0x4;
   public static final int idW4lower = 0xA;
   public static final int idW5lower = 0xB;
   public static final int idW7lower = 0x7;
   public static final int idW8lower = 0xF;
   public static final int idW9lower = 0x45;
   public static final int idXlower = 0x1;
   public static final int idX0lower = 0x1;
   public static final int idX1lower = 0x16;
   public static final int idX2lower = 0x6;
   public static final int idX3lower = 0x5;
   public static final int idX5lower = 0xC;
   public static final int idX7lower = 0x8;
   public static final int idX8lower = 0x10;
   public static final int idX9lower = 0x46;
   public static final int idYlower = 0x2;
   public static final int idY0lower = 0x2;
   public static final int idY1lower = 0x17;
   public static final int idY2lower = 0x7;
   public static final int idY3lower = 0x6;
   public static final int idY5lower = 0xD;
   public static final int idY7lower = 0x9;
   public static final int idY8lower = 0x11;
   /**
    * 0x47 is 71, the largest value among these constants. Any array it indexes must hold at least
    * 72 entries; attrIdsB1, with 42, would already throw.
    */
   public static final int idY9lower = 0x47;
   public static final int idZ1lower = 0x18;
   public static final int idZ2lower = 0x1C;
   public static final int idZ3lower = 0x7;
   public static final int idZ6lower = 0x0;
   public static final int idZ7lower = 0xA;
   /**
    * Last of the position constants. None of them is negative, so a read with one of them can fail
    * only by reaching or passing the length of the array it is applied to.
    */
   public static final int idZ8lower = 0x12;
   /**
    * Each array is created in this class's static initializer, in declaration order, the first
    * time an array field is read or a subclass is initialized. After that, every reader shares the
    * same object. The values in these arrays sit in two bands, one near 16.84 million and one near
    * 2.13 billion, all below Integer.MAX_VALUE (2147483647). The 29 entries here ascend from
    * 2130968663 to 2130970004, so valid positions are 0 through 28 (0x1C).
    */
   public static final int[] attrIdsA = new int[]{2130968663, 2130968670, 2130968671, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968973, 2130968997, 2130968998, 2130969031, 2130969176, 2130969184, 2130969196, 2130969197, 2130969201, 2130969222, 2130969246, 2130969375, 2130969570, 2130969645, 2130969654, 2130969655, 2130969846, 2130969850, 2130969990, 2130970004};
   /**
    * A single element, so only position 0 is valid. Its value, 16842931, is also the first element
    * of attrIdsF3, attrIdsI2 and attrIdsBigA5.
    */
   public static final int[] attrIdsB = new int[]{16842931};
   /**
    * A single element, 16843071, which is also position 0 of attrIdsBigZ0. Only position 0 reads
    * it.
    */
   public static final int[] attrIdsC = new int[]{16843071};
   /**
    * Zero length, so every position, including 0, throws ArrayIndexOutOfBoundsException, and a
    * loop over it runs no times.
    */
   public static final int[] emptyIds = new int[0];
   /**
    * Five of the six entries also occur in attrIdsA, in the same relative order. Only 2130968843,
    * at position 2, is not in attrIdsA. Because the positions differ, a position does not pick the
    * same id in both arrays: position 2 is 2130968843 here but 2130968671 in attrIdsA.
    */
   public static final int[] attrIdsE = new int[]{2130968663, 2130968670, 2130968843, 2130969176, 2130969850, 2130970004};
   public static final int[] attrIdsF = new int[]{2130969060, 2130969228};
   /**
    * Eight ascending entries, positions 0 to 7. The single small-band value, 16842994, comes
    * first, and the rest lie between 2130968739 and 2130969773.
    */
   public static final int[] attrIdsG = new int[]{16842994, 2130968739, 2130968742, 2130969364, 2130969365, 2130969565, 2130969755, 2130969773};
   /**
    * Holds the same six values in the same order as attrIdsF7, but as a separate array object.
    * attrIdsH == attrIdsF7 is false, while java.util.Arrays.equals on the two returns true.
    */
   public static final int[] attrIdsH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * Position 1 here holds 16843161, which is also position 0 of attrIdsJ and the only element of
    * attrIdsG7.
    */
   public static final int[] attrIdsI = new int[]{16842960, 16843161};
   public static final int[] attrIdsJ = new int[]{16843161, 16843849, 16843850, 16843851};
   /**
    * Nine entries in ascending order: three in the small band, then six from 2130969031 upward.
    * The last valid position is 8.
    */
   public static final int[] attrIdsK = new int[]{16842964, 16843919, 16844096, 2130969031, 2130969061, 2130969349, 2130969350, 2130969351, 2130969836};
   public static final int[] attrIdsU = new int[]{2130969827, 2130969828, 2130969832, 2130969833};
   public static final int[] attrIdsV = new int[]{2130969345, 2130969346, 2130969347};
   /**
    * Another zero-length array, separate from emptyIds. The two compare unequal with ==, so
    * telling an empty array apart by reference depends on which field was read, while a length
    * check treats both alike.
    */
   public static final int[] emptyIdsZ = new int[0];
   /**
    * attrIdsBigA and attrIdsBigB each hold four entries, one small-band id followed by three
    * upper-band ids. Positions 0 to 3 are valid in either, yet the two arrays share no value.
    */
   public static final int[] attrIdsBigA = new int[]{16843033, 2130969815, 2130969987, 2130969988};
   public static final int[] attrIdsBigB = new int[]{16843074, 2130969980, 2130969981, 2130969982};
   /**
    * All seven values lie in the small band, from 16842804 up to 16843667. Positions 0 to 6 are
    * valid.
    */
   public static final int[] attrIdsBigC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static final int[] attrIdsBigD = new int[]{16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969012, 2130969013, 2130969014, 2130969015, 2130969017, 2130969018, 2130969019, 2130969020, 2130969035, 2130969115, 2130969151, 2130969160, 2130969273, 2130969357, 2130969894, 2130969949};
   /**
    * Opens with two small-band values, 16842839 and 16842926; every entry after them is in the
    * upper band. Position 0 or 1 therefore returns one of those two small-band ids.
    */
   public static final int[] attrIdsBigE = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968630, 2130968631, 2130968632, 2130968633, 2130968654, 2130968711, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968744, 2130968745, 2130968773, 2130968784, 2130968856, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862, 2130968863, 2130968888, 2130968890, 2130968912, 2130968943, 2130968994, 2130968995, 2130968996, 2130969000, 2130969005, 2130969024, 2130969025, 2130969028, 2130969029, 2130969030, 2130969196, 2130969216, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969597, 2130969598, 2130969599, 2130969644, 2130969646, 2130969663, 2130969665, 2130969666, 2130969667, 2130969703, 2130969709, 2130969710, 2130969711, 2130969802, 2130969803, 2130969858, 2130969917, 2130969919, 2130969920, 2130969921, 2130969923, 2130969924, 2130969925, 2130969926, 2130969937, 2130969938, 2130970007, 2130970008, 2130970010, 2130970011, 2130970069, 2130970083, 2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092};
   public static final int[] attrIdsBigF = new int[]{2130968664, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130969198, 2130969199, 2130969456, 2130969577, 2130969579, 2130970067, 2130970068};
   public static final int[] attrIdsC0 = new int[]{16843065, 2130969181, 2130969223, 2130969509, 2130969748, 2130969750, 2130970020, 2130970023, 2130970028};
   public static final int[] attrIdsD0 = new int[]{2130968623, 2130968672, 2130969031, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969185, 2130969464, 2130969569, 2130969590, 2130969592, 2130969593, 2130969677};
   public static final int[] attrIdsV0 = new int[]{16843072, 2130968918, 2130969240};
   public static final int[] attrIdsZ0 = new int[]{16843039, 16843040, 16843840, 2130968672, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705, 2130968706, 2130969168, 2130969403, 2130969404, 2130969405, 2130969590, 2130969592, 2130969593, 2130969596, 2130969715, 2130969723, 2130969747};
   /**
    * One element, 2130968634. Only position 0 is valid.
    */
   public static final int[] attrIdsBigX0 = new int[]{2130968634};
   public static final int[] attrIdsBigY0 = new int[]{2130969662, 2130969746};
   public static final int[] attrIdsBigZ0 = new int[]{16843071, 16843072, 2130968748, 2130968749, 2130968750, 2130968752, 2130968753, 2130968754, 2130968934, 2130968935, 2130968937, 2130968938, 2130968940};
   public static final int[] attrIdsA1 = new int[]{16843016, 2130968770, 2130968771, 2130968772};
   public static final int[] attrIdsB1 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968776, 2130968777, 2130968781, 2130968782, 2130968785, 2130968786, 2130968787, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968800, 2130968801, 2130968802, 2130968804, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130969047, 2130969182, 2130969202, 2130969206, 2130969683, 2130969715, 2130969723, 2130969752, 2130969939, 2130969956};
   public static final int[] attrIdsBigQ1 = new int[]{2130968775, 2130968796, 2130968797, 2130968798, 2130969712, 2130969774, 2130969775};
   public static final int[] attrIdsBigR1 = new int[]{2130969224, 2130969226, 2130969227};
   public static final int[] attrIdsBigS1 = new int[]{2130968832, 2130968835};
   public static final int[] attrIdsBigV1 = new int[]{2130968833, 2130969435, 2130969713};
   public static final int[] attrIdsBigZ1 = new int[]{2130968847, 2130968848, 2130968849, 2130968941, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969078, 2130969162, 2130969459, 2130969692, 2130969694, 2130969837, 2130969990, 2130969992, 2130969993, 2130970000, 2130970003, 2130970006};
   public static final int[] attrIdsA2 = new int[]{2130969283, 2130969284};
   public static final int[] attrIdsB2 = new int[]{16843173, 16843551, 16844359, 2130968635, 2130969269};
   public static final int[] attrIdsC2 = new int[]{16843015, 2130968736, 2130968746, 2130968747};
   /**
    * attrIdsD2, attrIdsE2 and attrIdsG2 share many ids, such as the run from 2130969285 to
    * 2130969302, but their earlier entries and lengths differ. The same position can land on
    * different ids: position 1 is 16842960 in attrIdsD2 and attrIdsG2 but 16842965 in attrIdsE2.
    */
   public static final int[] attrIdsD2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968692, 2130968693, 2130968694, 2130968769, 2130968923, 2130968924, 2130969011, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969343, 2130969348, 2130969559, 2130969560, 2130969605, 2130969628, 2130969637, 2130969657, 2130969658, 2130969659, 2130970031, 2130970033, 2130970035, 2130970074};
   public static final int[] attrIdsE2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968692, 2130968693, 2130968694, 2130968769, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968920, 2130968923, 2130968924, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969277, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969343, 2130969344, 2130969348};
   public static final int[] attrIdsF2 = new int[]{2130968926, 2130969633};
   public static final int[] attrIdsG2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968692, 2130968693, 2130968694, 2130968769, 2130968919, 2130968923, 2130968924, 2130968992, 2130969011, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969343, 2130969348, 2130969559, 2130969560, 2130969605, 2130969628, 2130969637, 2130969659, 2130970033, 2130970035};
   public static final int[] attrIdsH2 = new int[]{2130969268, 2130969835};
   public static final int[] attrIdsI2 = new int[]{16842931, 2130969280, 2130969281, 2130969282, 2130969331, 2130969341, 2130969342};
   public static final int[] attrIdsJ2 = new int[]{2130968652, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968974, 2130968975, 2130968976, 2130969505};
   public static final int[] attrIdsK2 = new int[]{2130968650, 2130968651, 2130968689, 2130968855, 2130969016, 2130969167, 2130969801, 2130969962};
   /**
    * One element, 2130969031. The same id appears at position 12 of attrIdsA, position 3 of
    * attrIdsK, position 2 of attrIdsD0 and position 4 of attrIdsQ2.
    */
   public static final int[] attrIdsL2 = new int[]{2130969031};
   public static final int[] attrIdsM2 = new int[]{2130968846, 2130969031, 2130969071, 2130969072, 2130969182, 2130969752, 2130969765};
   public static final int[] attrIdsN2 = new int[]{2130968695, 2130968696};
   /**
    * 37 entries, so positions 0 through 36 (0x24) are valid. Positions 6 to 27 hold 22 consecutive
    * ids, 2130969086 to 2130969107. Position 0x23 (35) returns 2130969752, and 0x25 (37) is
    * already past the end.
    */
   public static final int[] attrIdsQ2 = new int[]{16842766, 2130968672, 2130968673, 2130968710, 2130969031, 2130969047, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969182, 2130969200, 2130969458, 2130969652, 2130969683, 2130969715, 2130969723, 2130969752, 2130970061};
   /**
    * Its only element, 2130968695, is also position 0 of attrIdsN2. Position 0 reads the same id
    * from both arrays, while position 1 exists only in attrIdsN2.
    */
   public static final int[] attrIdsBigG2 = new int[]{2130968695};
   public static final int[] attrIdsBigI2 = new int[]{2130969257, 2130969358};
   public static final int[] attrIdsBigJ2 = new int[]{2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158};
   public static final int[] attrIdsBigK2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969150, 2130969159, 2130969160, 2130969161, 2130970040};
   public static final int[] attrIdsBigL2 = new int[]{16843017, 16843264, 2130969164};
   /**
    * attrIdsBigQ2 below is this array without its middle entry, 16842960. Position 1 therefore
    * gives 16842960 here but 16842961 there, and position 2 is valid only here.
    */
   public static final int[] attrIdsBigP2 = new int[]{16842755, 16842960, 16842961};
   public static final int[] attrIdsBigQ2 = new int[]{16842755, 16842961};
   public static final int[] attrIdsBigR2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] attrIdsBigS2 = new int[]{16843173, 16844052};
   public static final int[] attrIdsBigT2 = new int[]{2130968637, 2130968707, 2130968729, 2130968942, 2130968964, 2130969217, 2130969218, 2130969219, 2130969220, 2130969588, 2130969685, 2130969686, 2130969688, 2130970076};
   public static final int[] attrIdsBigU2 = new int[]{2130969403, 2130969404, 2130969405, 2130969590, 2130969592, 2130969593, 2130969596};
   public static final int[] attrIdsBigY2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968966, 2130969165, 2130969559, 2130969561, 2130970031, 2130970033, 2130970035};
   public static final int[] attrIdsBigZ2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968966, 2130969165, 2130969559, 2130969561, 2130970033, 2130970035, 2130970078, 2130970079, 2130970080, 2130970081, 2130970082};
   public static final int[] attrIdsA3 = new int[]{2130968966, 2130969011, 2130969165, 2130969266, 2130969561, 2130969605, 2130969607, 2130969608, 2130969609, 2130969610, 2130969776, 2130970033};
   public static final int[] attrIdsB3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968966, 2130969165, 2130969559, 2130969561, 2130970033, 2130970035, 2130970077, 2130970078, 2130970079, 2130970080, 2130970081};
   public static final int[] attrIdsC3 = new int[]{2130969165, 2130969561, 2130969562, 2130969563, 2130969580, 2130969582, 2130969583, 2130970037, 2130970038, 2130970039, 2130970071, 2130970072, 2130970073};
   public static final int[] attrIdsD3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968692, 2130968693, 2130968694, 2130968769, 2130968923, 2130968924, 2130969172, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969343, 2130969348, 2130969457, 2130969461, 2130969508, 2130969512};
   public static final int[] attrIdsE3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968998, 2130969003, 2130969462, 2130969751};
   public static final int[] attrIdsF3 = new int[]{16842931, 16842996, 16842997, 16843137};
   public static final int[] attrIdsG3 = new int[]{2130969221, 2130969225};
   public static final int[] attrIdsH3 = new int[]{16843436, 16843437};
   public static final int[] attrIdsI3 = new int[]{2130968665, 2130968666, 2130968667, 2130968668};
   public static final int[] attrIdsJ3 = new int[]{2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412};
   public static final int[] attrIdsK3 = new int[]{16843296, 16843916, 2130969769, 2130969770, 2130969771, 2130969772};
   public static final int[] attrIdsR3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968672, 2130968673, 2130968952, 2130969031, 2130969201, 2130969203, 2130969204, 2130969205, 2130969207, 2130969208, 2130969683, 2130969715, 2130969723, 2130969838, 2130969839, 2130970005};
   public static final int[] attrIdsBigM3 = new int[]{16842766, 2130968774, 2130969712, 2130969775};
   public static final int[] attrIdsBigR3 = new int[]{16843277, 2130968979, 2130968980, 2130968981, 2130968982, 2130969575, 2130969664, 2130970097, 2130970098, 2130970099};
   public static final int[] attrIdsA4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969238, 2130969250, 2130969251, 2130969258, 2130969259, 2130969263};
   public static final int[] attrIdsL4 = new int[]{16843237, 2130968751, 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130969683, 2130969715, 2130969723, 2130969829, 2130969838, 2130969839};
   public static final int[] attrIdsM4 = new int[]{16843015, 2130968736, 2130968738, 2130968740, 2130968741, 2130968746, 2130968768, 2130968783, 2130969049, 2130969056, 2130970063};
   public static final int[] attrIdsX4 = new int[]{2130969830, 2130969831};
   public static final int[] attrIdsY4 = new int[]{2130968999, 2130969001, 2130969002, 2130969004, 2130969274};
   /**
    * Both ids also appear in attrIdsM4, at positions 5 and 10, so each id sits at a different
    * position in the two arrays. 2130970063 is also the only element of attrIdsJ7.
    */
   public static final int[] attrIdsZ4 = new int[]{2130968746, 2130970063};
   /**
    * These two ids, 2130969715 then 2130969723, also appear next to each other in attrIdsB1,
    * attrIdsQ2, attrIdsR3, attrIdsBigA5 and attrIdsG8.
    */
   public static final int[] attrIdsBigC4 = new int[]{2130969715, 2130969723};
   public static final int[] attrIdsBigF4 = new int[]{2130969965, 2130969966, 2130969967, 2130970024, 2130970025, 2130970026};
   /**
    * attrIdsBigG4 and attrIdsBigK4 differ only in their first entry: 16843958 here, 16842804
    * there. Positions 1 and 2 return the same two ids from either array.
    */
   public static final int[] attrIdsBigG4 = new int[]{16843958, 16844159, 2130969357};
   public static final int[] attrIdsBigK4 = new int[]{16842804, 16844159, 2130969357};
   public static final int[] attrIdsBigO4 = new int[]{2130968834, 2130969267};
   public static final int[] attrIdsBigP4 = new int[]{2130969376, 2130969378, 2130969569, 2130969847, 2130969991};
   public static final int[] attrIdsBigV4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] attrIdsBigW4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968636, 2130968927, 2130969207, 2130969208, 2130969578, 2130969749, 2130970013};
   public static final int[] attrIdsBigX4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969651, 2130969840};
   public static final int[] attrIdsBigY4 = new int[]{2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518};
   public static final int[] attrIdsBigZ4 = new int[]{2130968640, 2130968643, 2130969011, 2130969558, 2130969560, 2130969605, 2130969657, 2130969658, 2130969659, 2130970033};
   public static final int[] attrIdsA5 = new int[]{2130969581, 2130969584};
   public static final int[] attrIdsB5 = new int[]{2130968647, 2130968965, 2130969277, 2130969519, 2130969559, 2130969753};
   public static final int[] attrIdsC5 = new int[]{2130968983, 2130969278};
   public static final int[] attrIdsD5 = new int[]{2130969891, 2130969892, 2130969893};
   public static final int[] attrIdsE5 = new int[]{16843093, 16843097, 16843173, 2130969402, 2130969715};
   public static final int[] attrIdsK5 = new int[]{2130968672, 2130969031, 2130969236, 2130969237, 2130969242, 2130969243, 2130969247, 2130969248, 2130969249, 2130969261, 2130969262, 2130969263, 2130969272, 2130969463};
   public static final int[] attrIdsZ5 = new int[]{2130969175, 2130969245, 2130969465, 2130969590, 2130969596};
   public static final int[] attrIdsBigA5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968713, 2130969001, 2130969002, 2130969022, 2130969031, 2130969175, 2130969237, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969260, 2130969263, 2130969264, 2130969463, 2130969715, 2130969723, 2130969841, 2130969842, 2130969843, 2130969844, 2130970014};
   public static final int[] attrIdsI6 = new int[]{2130968831, 2130969889};
   public static final int[] attrIdsJ6 = new int[]{2130968653, 2130969008, 2130969009, 2130969010, 2130969354, 2130969453, 2130969460, 2130969564, 2130969573, 2130969586, 2130969684, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130970015, 2130970016, 2130970017};
   public static final int[] attrIdsK6 = new int[]{16843126, 16843465, 2130969587};
   public static final int[] attrIdsL6 = new int[]{2130969826};
   public static final int[] attrIdsM6 = new int[]{16842972, 16843551, 2130969319, 2130969559, 2130970074};
   /**
    * Single id 2130969435, which is also position 1 of attrIdsBigV1.
    */
   public static final int[] attrIdsN6 = new int[]{2130969435};
   public static final int[] attrIdsP6 = new int[]{2130969510, 2130970066};
   public static final int[] attrIdsQ6 = new int[]{2130969589, 2130969595};
   public static final int[] attrIdsR6 = new int[]{16842948, 16842987, 16842993, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969279, 2130969682, 2130969800, 2130969816};
   public static final int[] attrIdsS6 = new int[]{2130969229};
   public static final int[] attrIdsU6 = new int[]{2130968702};
   public static final int[] attrIdsW6 = new int[]{16842804, 16843087, 16843088, 2130968984, 2130968987, 2130969031, 2130969163, 2130969183, 2130969569, 2130969838, 2130969839, 2130969989};
   public static final int[] attrIdsX6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641, 2130968642, 2130968655, 2130968836, 2130968917, 2130968986, 2130969170, 2130969175, 2130969183, 2130969211, 2130969276, 2130969660, 2130969661, 2130969700, 2130969701, 2130969702, 2130969845, 2130969854, 2130970062, 2130970075};
   public static final int[] attrIdsY6 = new int[]{2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957};
   public static final int[] attrIdsBigJ6 = new int[]{2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969715, 2130969723, 2130969838, 2130969839};
   public static final int[] attrIdsBigK6 = new int[]{16843039, 16843040, 16843840, 2130968672, 2130968697, 2130968946, 2130969715, 2130969723};
   public static final int[] attrIdsBigQ6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969173, 2130969174, 2130969270, 2130969271, 2130969511, 2130969963, 2130969964, 2130969969, 2130969972, 2130969973, 2130969977, 2130969978, 2130969979, 2130969983, 2130969984, 2130969985, 2130970020, 2130970021, 2130970022, 2130970027};
   public static final int[] attrIdsBigR6 = new int[]{2130969797, 2130969798, 2130969799};
   public static final int[] attrIdsBigS6 = new int[]{16843039, 2130968613, 2130968644, 2130968669, 2130968672, 2130968673, 2130969031, 2130969454, 2130969715, 2130969723};
   public static final int[] attrIdsD7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969645};
   public static final int[] attrIdsE7 = new int[]{16842960, 2130968925};
   /**
    * Repeats attrIdsH element for element. The two are distinct objects, so writing an element of
    * one leaves the other unchanged.
    */
   public static final int[] attrIdsF7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * One element, 16843161, the same id found at position 1 of attrIdsI and position 0 of
    * attrIdsJ.
    */
   public static final int[] attrIdsG7 = new int[]{16843161};
   public static final int[] attrIdsH7 = new int[]{2130968988};
   public static final int[] attrIdsI7 = new int[]{16843044, 16843045, 16843074, 2130969754, 2130969809, 2130969856, 2130969857, 2130969859, 2130969974, 2130969975, 2130969976, 2130970019, 2130970029, 2130970030};
   /**
    * One element, 2130970063, which is also the last entry of attrIdsM4 and of attrIdsZ4.
    */
   public static final int[] attrIdsJ7 = new int[]{2130970063};
   public static final int[] attrIdsK7 = new int[]{16842754, 16842994, 16843087};
   public static final int[] attrIdsO7 = new int[]{2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969883, 2130969884, 2130969886, 2130969887, 2130969888};
   public static final int[] attrIdsBigQ7 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969151, 2130969160, 2130969894, 2130969949};
   public static final int[] attrIdsE8 = new int[]{2130969944};
   /**
    * Opens with seven small-band ids, from 16842766 to 16843098, at positions 0 to 6, and stays in
    * ascending order after them. Positions 7 through 17 hold the eleven consecutive ids 2130968718
    * to 2130968728.
    */
   public static final int[] attrIdsG8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969057, 2130969058, 2130969062, 2130969177, 2130969178, 2130969179, 2130969180, 2130969189, 2130969193, 2130969194, 2130969195, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969630, 2130969631, 2130969632, 2130969648, 2130969649, 2130969650, 2130969715, 2130969723, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969851, 2130969852, 2130969853};
   public static final int[] attrIdsZ9 = new int[]{16842804, 2130969045, 2130969046};
   public static final int[] attrIdsBigD9 = new int[]{16842927, 16843072, 2130968737, 2130968844, 2130968845, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130969375, 2130969377, 2130969455, 2130969463, 2130969567, 2130969568, 2130969645, 2130969846, 2130969848, 2130969849, 2130969990, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970001, 2130970002};
   /**
    * Seven small-band ids followed by a single upper-band one, 2130968672, at the last position,
    * 7.
    */
   public static final int[] attrIdsBigE9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968672};
   public static final int[] attrIdsBigF9 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970031};
   public static final int[] attrIdsBigG9 = new int[]{16842960, 2130968661, 2130968921, 2130968922, 2130969026, 2130969278, 2130969556, 2130969605, 2130969817, 2130970032, 2130970034};
   public static final int[] attrIdsBigH9 = new int[]{2130968925, 2130969673, 2130969674, 2130969675, 2130969676};
   public static final int[] attrIdsBigI9 = new int[]{16842752, 16842970, 2130969591, 2130969594, 2130969961};
   public static final int[] attrIdsBigJ9 = new int[]{16842964, 2130968672, 2130968673};
   public static final int[] attrIdsBigK9 = new int[]{16842948};
   /**
    * Three small-band ids. 16842960, at position 0, also opens attrIdsBigG9 and attrIdsE7.
    */
   public static final int[] attrIdsBigL9 = new int[]{16842960, 16842994, 16842995};

   /**
    * The class is abstract, so new ResourceIds() does not compile, and this constructor runs only
    * as the super call of a subclass. It does no work and touches none of the static members.
    */
   public ResourceIds() {
   }
}
