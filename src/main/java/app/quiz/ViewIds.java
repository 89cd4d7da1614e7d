package app.quiz;

/**
 * The fields are grouped four to a line of sight, in no numeric order. Each name is its value in
 * hex: 0x7f09007b = 2131296379.
 */
public abstract class ViewIds {
    /**
     * Not final, so these cannot be switch case labels, and any code may reassign them. Change a
     * name and its value together.
     */
    public static int view7f09007b = 2131296379;
    public static int view7f090114 = 2131296532;
    public static int view7f0901aa = 2131296682;
    public static int view7f09029a = 2131296922;
    public static int view7f09007c = 2131296380;
    public static int view7f090115 = 2131296533;
    public static int view7f0901cd = 2131296717;
    public static int view7f09029b = 2131296923;
    public static int view7f09007d = 2131296381;
    public static int view7f090116 = 2131296534;
    public static int view7f0901cf = 2131296719;
    public static int view7f09029c = 2131296924;
    public static int view7f090089 = 2131296393;
    public static int view7f090117 = 2131296535;
    public static int view7f0901d1 = 2131296721;
    public static int view7f09029d = 2131296925;
    public static int view7f09008b = 2131296395;
    public static int view7f090118 = 2131296536;
    public static int view7f0901d2 = 2131296722;
    public static int view7f09029e = 2131296926;
    public static int view7f090095 = 2131296405;
    public static int view7f090119 = 2131296537;
    public static int view7f0901d6 = 2131296726;
    public static int view7f09029f = 2131296927;
    public static int view7f090096 = 2131296406;
    public static int view7f09011a = 2131296538;
    public static int view7f0901d7 = 2131296727;
    public static int view7f0902a0 = 2131296928;
    public static int view7f0900ad = 2131296429;
    public static int view7f09011b = 2131296539;
    public static int view7f0901e5 = 2131296741;
    public static int view7f0902ab = 2131296939;
    public static int view7f0900ae = 2131296430;
    public static int view7f09011c = 2131296540;
    public static int view7f0901e6 = 2131296742;
    public static int view7f0902ac = 2131296940;
    public static int view7f0900af = 2131296431;
    public static int view7f09011d = 2131296541;
    public static int view7f0901e7 = 2131296743;
    public static int view7f0902ad = 2131296941;
    public static int view7f0900b1 = 2131296433;
    public static int view7f09011e = 2131296542;
    public static int view7f0901e8 = 2131296744;
    public static int view7f0902ae = 2131296942;
    public static int view7f0900b3 = 2131296435;
    public static int view7f09011f = 2131296543;
    public static int view7f0901e9 = 2131296745;
    public static int view7f0902af = 2131296943;
    public static int view7f0900b4 = 2131296436;
    public static int view7f090120 = 2131296544;
    public static int view7f0901ea = 2131296746;
    public static int view7f0902b0 = 2131296944;
    public static int view7f0900b5 = 2131296437;
    public static int view7f090121 = 2131296545;
    public static int view7f0901eb = 2131296747;
    public static int view7f0902b1 = 2131296945;
    public static int view7f0900b6 = 2131296438;
    public static int view7f090122 = 2131296546;
    public static int view7f0901ec = 2131296748;
    public static int view7f0902b2 = 2131296946;
    public static int view7f0900b8 = 2131296440;
    public static int view7f090123 = 2131296547;
    public static int view7f0901ed = 2131296749;
    public static int view7f0902b3 = 2131296947;
    public static int view7f0900ba = 2131296442;
    public static int view7f09012d = 2131296557;
    public static int view7f0901f4 = 2131296756;
    public static int view7f0902b4 = 2131296948;
    public static int view7f0900bb = 2131296443;
    public static int view7f09012e = 2131296558;
    public static int view7f0901f7 = 2131296759;
    public static int view7f0902b5 = 2131296949;
    public static int view7f0900bc = 2131296444;
    public static int view7f09012f = 2131296559;
    public static int view7f0901f9 = 2131296761;
    public static int view7f0902b6 = 2131296950;
    public static int view7f0900be = 2131296446;
    public static int view7f090130 = 2131296560;
    public static int view7f0901fe = 2131296766;
    /**
     * Worked check: 0x7f0902b7 = 2131296256 + 695 = 2131296951.
     */
    public static int view7f0902b7 = 2131296951;
    public static int view7f0900bf = 2131296447;
    public static int view7f090131 = 2131296561;
    /**
     * The one descriptive name. RecordsFragment.findRecyclerView looks this up, so a rename must
     * be made there too. The value must match the id in the layout RecordsFragment inflates. If it
     * doesn't, findViewById returns null, and the first setup call on the list throws
     * NullPointerException.
     */
    public static int recordsList = 2131296774;
    public static int view7f0900c0 = 2131296448;
    public static int view7f09013b = 2131296571;
    public static int view7f09020c = 2131296780;
    public static int view7f0900c1 = 2131296449;
    public static int view7f09013c = 2131296572;
    public static int view7f09021f = 2131296799;
    public static int view7f0900c2 = 2131296450;
    public static int view7f09013d = 2131296573;
    public static int view7f090220 = 2131296800;
    public static int view7f0900c9 = 2131296457;
    public static int view7f09013e = 2131296574;
    public static int view7f090221 = 2131296801;
    public static int view7f0900ca = 2131296458;
    public static int view7f09013f = 2131296575;
    public static int view7f090222 = 2131296802;
    /**
     * Lower values sit mid-list: 0x7f09004c = 2131296332. Do not rely on declaration order for
     * sorting or ranges.
     */
    public static int view7f09004c = 2131296332;
    public static int view7f0900d1 = 2131296465;
    public static int view7f090140 = 2131296576;
    public static int view7f090229 = 2131296809;
    public static int view7f09004d = 2131296333;
    public static int view7f0900d3 = 2131296467;
    public static int view7f090141 = 2131296577;
    public static int view7f09022c = 2131296812;
    public static int view7f09004e = 2131296334;
    public static int view7f0900d4 = 2131296468;
    public static int view7f090142 = 2131296578;
    public static int view7f09022f = 2131296815;
    public static int view7f09004f = 2131296335;
    public static int view7f0900d5 = 2131296469;
    public static int view7f090143 = 2131296579;
    public static int view7f090230 = 2131296816;
    public static int view7f090050 = 2131296336;
    public static int view7f0900db = 2131296475;
    public static int view7f090144 = 2131296580;
    public static int view7f090231 = 2131296817;
    public static int view7f090059 = 2131296345;
    public static int view7f0900e5 = 2131296485;
    public static int view7f090145 = 2131296581;
    public static int view7f090232 = 2131296818;
    public static int view7f09005e = 2131296350;
    public static int view7f0900f4 = 2131296500;
    public static int view7f090156 = 2131296598;
    public static int view7f090233 = 2131296819;
    public static int view7f090060 = 2131296352;
    public static int view7f0900f5 = 2131296501;
    public static int view7f09016f = 2131296623;
    public static int view7f090234 = 2131296820;
    public static int view7f090061 = 2131296353;
    public static int view7f090102 = 2131296514;
    public static int view7f090170 = 2131296624;
    public static int view7f090235 = 2131296821;
    public static int view7f090062 = 2131296354;
    public static int view7f090103 = 2131296515;
    public static int view7f090171 = 2131296625;
    public static int view7f090236 = 2131296822;
    public static int view7f090063 = 2131296355;
    public static int view7f090104 = 2131296516;
    public static int view7f090172 = 2131296626;
    public static int view7f090237 = 2131296823;
    public static int view7f090066 = 2131296358;
    public static int view7f090105 = 2131296517;
    public static int view7f090173 = 2131296627;
    public static int view7f090238 = 2131296824;
    public static int view7f090067 = 2131296359;
    public static int view7f090106 = 2131296518;
    public static int view7f090175 = 2131296629;
    public static int view7f090239 = 2131296825;
    public static int view7f090068 = 2131296360;
    public static int view7f090107 = 2131296519;
    public static int view7f090176 = 2131296630;
    public static int view7f09023a = 2131296826;
    public static int view7f090069 = 2131296361;
    public static int view7f090108 = 2131296520;
    public static int view7f090177 = 2131296631;
    public static int view7f09023b = 2131296827;
    public static int view7f090070 = 2131296368;
    public static int view7f090109 = 2131296521;
    public static int view7f090178 = 2131296632;
    public static int view7f09023c = 2131296828;
    public static int view7f090071 = 2131296369;
    public static int view7f09010a = 2131296522;
    public static int view7f09019c = 2131296668;
    public static int view7f09023d = 2131296829;
    public static int view7f090072 = 2131296370;
    public static int view7f09010b = 2131296523;
    public static int view7f09019d = 2131296669;
    public static int view7f09025d = 2131296861;
    public static int view7f090073 = 2131296371;
    public static int view7f09010c = 2131296524;
    public static int view7f09019e = 2131296670;
    public static int view7f09025e = 2131296862;
    public static int view7f090074 = 2131296372;
    public static int view7f09010d = 2131296525;
    public static int view7f0901a0 = 2131296672;
    public static int view7f090286 = 2131296902;
    public static int view7f090075 = 2131296373;
    public static int view7f09010e = 2131296526;
    public static int view7f0901a4 = 2131296676;
    public static int view7f090287 = 2131296903;
    public static int view7f090076 = 2131296374;
    public static int view7f09010f = 2131296527;
    public static int view7f0901a5 = 2131296677;
    public static int view7f090288 = 2131296904;
    public static int view7f090077 = 2131296375;
    public static int view7f090110 = 2131296528;
    public static int view7f0901a6 = 2131296678;
    public static int view7f090289 = 2131296905;
    public static int view7f090078 = 2131296376;
    public static int view7f090111 = 2131296529;
    public static int view7f0901a7 = 2131296679;
    public static int view7f090297 = 2131296919;
    public static int view7f090079 = 2131296377;
    public static int view7f090112 = 2131296530;
    public static int view7f0901a8 = 2131296680;
    public static int view7f090298 = 2131296920;
    public static int view7f09007a = 2131296378;
    public static int view7f090113 = 2131296531;
    public static int view7f0901a9 = 2131296681;
    public static int view7f090299 = 2131296921;
}
