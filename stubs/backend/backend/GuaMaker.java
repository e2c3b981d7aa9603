// Part of the stand-in for the app's backend (see BackendServer): makes a reading from its inputs.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a reading (the model's Gua plus the text of its items) the plum-blossom way: an upper and
 * a lower trigram and a moving line, taken from two numbers (a % 8, b % 8, (a + b) % 6), from the
 * time (year branch + month + day, then + hour), or from a birth date and hour for the lifelong one.
 * Trigram indexes follow the app's colour table: 0 坤, 1 乾, 2 兑, 3 离, 4 震, 5 巽, 6 坎, 7 艮 (also the
 * xiantian numbers, with 8 as 0).
 */
final class GuaMaker {
    static final String[] TRIGRAM = {"坤", "乾", "兑", "离", "震", "巽", "坎", "艮"};
    static final String[] NATURE = {"地", "天", "泽", "火", "雷", "风", "水", "山"};
    static final String[] TRAIT = {"柔顺", "刚健", "喜悦", "光明", "奋动", "渐入", "险陷", "静止"};
    /** Element of each trigram as an index into WX. */
    static final int[] TRIGRAM_WX = {2, 3, 3, 1, 0, 0, 4, 2};
    static final String[] WX = {"木", "火", "土", "金", "水"};
    /** Lines of each trigram, bottom to top, true = yang. */
    static final boolean[][] LINES = {
            {false, false, false}, {true, true, true}, {true, true, false}, {true, false, true},
            {true, false, false}, {false, true, true}, {false, true, false}, {false, false, true}};
    /** Hexagram names by [upper][lower]. */
    static final String[][] NAMES = {
            {"坤为地", "地天泰", "地泽临", "地火明夷", "地雷复", "地风升", "地水师", "地山谦"},
            {"天地否", "乾为天", "天泽履", "天火同人", "天雷无妄", "天风姤", "天水讼", "天山遯"},
            {"泽地萃", "泽天夬", "兑为泽", "泽火革", "泽雷随", "泽风大过", "泽水困", "泽山咸"},
            {"火地晋", "火天大有", "火泽睽", "离为火", "火雷噬嗑", "火风鼎", "火水未济", "火山旅"},
            {"雷地豫", "雷天大壮", "雷泽归妹", "雷火丰", "震为雷", "雷风恒", "雷水解", "雷山小过"},
            {"风地观", "风天小畜", "风泽中孚", "风火家人", "风雷益", "巽为风", "风水涣", "风山渐"},
            {"水地比", "水天需", "水泽节", "水火既济", "水雷屯", "水风井", "坎为水", "水山蹇"},
            {"山地剥", "山天大畜", "山泽损", "山火贲", "山雷颐", "山风蛊", "山水蒙", "艮为山"}};
    static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";

    /** Title of each item of an ordinary reading (one price covers them all, index "all"). */
    static final String[] ITEM_TITLES = {"卦象总断", "体用生克", "事态发展", "行动建议"};
    /** Title of each item of the lifelong reading (each sold alone, or all at once). */
    static final String[] ZS_TITLES = {"命卦总论", "性格特点", "事业财运", "感情婚姻", "健康提示", "大运流年"};

    /** One reading kept in a user's history. */
    static final class Reading {
        long id;
        String name;
        int sex;
        String event;
        boolean zhongShen;
        String createTime;
        Map<String, Object> gua;
        /** Per item: a list of text beans (maps with textTitle, textContent, maybe shenShas). */
        List<List<Map<String, Object>>> texts = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        /** Item indexes paid one by one. */
        java.util.Set<Integer> paidItems = new java.util.TreeSet<>();
        /** Paid with index "all". */
        boolean paidAll;

        boolean anyPaid() {
            return paidAll || !paidItems.isEmpty();
        }

        boolean itemPaid(int i) {
            return paidAll || paidItems.contains(i);
        }
    }

    private GuaMaker() {
    }

    static int yearBranchNumber(int year) {
        return Math.floorMod(year - 4, 12) + 1;
    }

    static int hourBranch(int hour) {
        return ((hour + 1) / 2) % 12;
    }

    /** Upper, lower and moving line (1..6 from the bottom) from the time method's numbers. */
    static int[] fromTime(int year, int month, int day, int hourBranchIndex) {
        int s = yearBranchNumber(year) + month + day;
        int t = s + hourBranchIndex + 1;
        int moving = t % 6 == 0 ? 6 : t % 6;
        return new int[]{s % 8, t % 8, moving};
    }

    static int[] fromNumbers(int a, int b) {
        int m = (a + b) % 6;
        return new int[]{a % 8, b % 8, m == 0 ? 6 : m};
    }

    static int trigramOf(boolean b0, boolean b1, boolean b2) {
        for (int i = 0; i < 8; i++) {
            if (LINES[i][0] == b0 && LINES[i][1] == b1 && LINES[i][2] == b2) {
                return i;
            }
        }
        throw new IllegalStateException();
    }

    static boolean[] linesOf(int upper, int lower) {
        boolean[] l = new boolean[6];
        for (int i = 0; i < 3; i++) {
            l[i] = LINES[lower][i];
            l[i + 3] = LINES[upper][i];
        }
        return l;
    }

    /** Top-to-bottom line values, as the app's views draw them (row 0 at the top). */
    static boolean[] topDown(boolean[] l) {
        boolean[] v = new boolean[6];
        for (int i = 0; i < 6; i++) {
            v[i] = l[5 - i];
        }
        return v;
    }

    static String ganZhi(int gan, int zhi) {
        return "" + GAN.charAt(Math.floorMod(gan, 10)) + ZHI.charAt(Math.floorMod(zhi, 12));
    }

    /** Year, month, day and hour pillars (month by the civil month, which is close enough here). */
    static String timeGanZhi(LocalDate date, int hourBranchIndex) {
        int year = date.getYear();
        int yearGan = Math.floorMod(year - 4, 10);
        int monthZhi = date.getMonthValue() % 12;
        int monthGan = (yearGan % 5) * 2 + 2 + Math.floorMod(monthZhi - 2, 12);
        int day = (int) Math.floorMod(date.toEpochDay() + 17, 60L);
        int hourGan = (day % 10 % 5) * 2 + hourBranchIndex;
        return ganZhi(yearGan, year - 4) + "年 " + ganZhi(monthGan, monthZhi) + "月 "
                + ganZhi(day % 10, day % 12) + "日 " + ganZhi(hourGan, hourBranchIndex) + "时";
    }

    static String gongLi(LocalDate date, int hourBranchIndex) {
        return "公历" + date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日"
                + ZHI.charAt(hourBranchIndex) + "时";
    }

    /** Element of the season of a month: 木 spring, 火 summer, 金 autumn, 水 winter, 土 the last month of each. */
    static int seasonWx(int month) {
        switch (month) {
            case 1: case 2: return 0;
            case 4: case 5: return 1;
            case 7: case 8: return 3;
            case 10: case 11: return 4;
            default: return 2;
        }
    }

    static boolean wang(int wx, int season) {
        return wx == season || (season + 1) % 5 == wx;
    }

    /** 0 印绶 (makes me), 1 本命 (me), 2 财星 (I overcome), 3 食伤 (I make), 4 官鬼 (overcomes me). */
    static int relation(int e, int ti) {
        if (e == ti) return 1;
        if ((e + 1) % 5 == ti) return 0;
        if ((ti + 2) % 5 == e) return 2;
        if ((ti + 1) % 5 == e) return 3;
        return 4;
    }

    static String trigramLabel(int t) {
        return TRIGRAM[t] + WX[TRIGRAM_WX[t]];
    }

    /**
     * Makes a reading. upper/lower/moving from fromTime or fromNumbers; when is the time the
     * reading speaks of (now, or the birth time); hourBranchIndex its hour (0 子 … 11 亥).
     */
    static Reading make(long id, String name, int sex, String event, boolean zhongShen,
                        int upper, int lower, int moving, LocalDate when, int hourBranchIndex,
                        LocalDateTime now, int[] birthNumbers) {
        boolean[] ben = linesOf(upper, lower);
        boolean[] bian = ben.clone();
        bian[moving - 1] = !bian[moving - 1];
        int bianLower = trigramOf(bian[0], bian[1], bian[2]);
        int bianUpper = trigramOf(bian[3], bian[4], bian[5]);
        int huLower = trigramOf(ben[1], ben[2], ben[3]);
        int huUpper = trigramOf(ben[2], ben[3], ben[4]);
        boolean[] hu = linesOf(huUpper, huLower);

        // The trigram without the moving line is the self (体).
        boolean tiTop = moving <= 3;
        int tiTri = tiTop ? upper : lower;
        int yongTri = tiTop ? lower : upper;
        int ti = TRIGRAM_WX[tiTri];
        int yong = TRIGRAM_WX[yongTri];
        int season = seasonWx(now.getMonthValue());

        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("sex", sex);
        g.put("event", event);
        g.put("timeGanZhi", timeGanZhi(when, hourBranchIndex));
        g.put("timeGongLi", gongLi(when, hourBranchIndex));
        g.put("benGuaName", NAMES[upper][lower]);
        g.put("huGuaName", NAMES[huUpper][huLower]);
        g.put("bianGuaName", NAMES[bianUpper][bianLower]);
        g.put("benGuaTopName", trigramLabel(upper));
        g.put("benGuaBottomName", trigramLabel(lower));
        g.put("huGuaTopName", trigramLabel(huUpper));
        g.put("huGuaBottomName", trigramLabel(huLower));
        g.put("bianGuaTopName", trigramLabel(bianUpper));
        g.put("bianGuaBottomName", trigramLabel(bianLower));
        g.put("benGua", new int[]{upper, lower});
        g.put("huGua", new int[]{huUpper, huLower});
        g.put("bianGua", new int[]{bianUpper, bianLower});
        g.put("benGuaValue", topDown(ben));
        g.put("huGuaValue", topDown(hu));
        g.put("bianGuaValue", topDown(bian));
        g.put("dongYaoIndex", 6 - moving);
        g.put("tiGuaTop", tiTop);
        g.put("tiGuaWang", wang(ti, season));
        g.put("yongGuaWang", wang(yong, season));
        g.put("wuxingLove", WX[(ti + 4) % 5] + "生" + WX[ti]);
        g.put("wuxingHate", WX[(ti + 3) % 5] + "克" + WX[ti]);

        // Elements over the six trigrams, in tenths that add up to 10.
        int[] count = new int[5];
        for (int t : new int[]{upper, lower, huUpper, huLower, bianUpper, bianLower}) {
            count[TRIGRAM_WX[t]]++;
        }
        int[] tenths = new int[5];
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            tenths[i] = count[i] * 10 / 6;
            sum += tenths[i];
        }
        while (sum < 10) {
            int best = 0;
            for (int i = 1; i < 5; i++) {
                if (count[i] * 10 % 6 > count[best] * 10 % 6) best = i;
            }
            tenths[best]++;
            count[best] = 0; // one extra tenth each at most
            sum++;
        }
        Map<String, Integer> value = new LinkedHashMap<>();
        Map<String, Integer> attr = new LinkedHashMap<>();
        for (int i = 0; i < 5; i++) {
            value.put(WX[i], tenths[i]);
            attr.put(WX[i], relation(i, ti));
        }
        g.put("wuXingValue", value);
        g.put("wuxingAttr", attr);
        g.put("isZhongShen", zhongShen);

        Reading r = new Reading();
        r.id = id;
        r.name = name;
        r.sex = sex;
        r.event = event;
        r.zhongShen = zhongShen;
        r.gua = g;

        String judge = judge(ti, yong);
        String benName = NAMES[upper][lower];
        if (!zhongShen) {
            g.put("age", 0);
            g.put("caifu", 0);
            r.titles.add(ITEM_TITLES[0]);
            r.texts.add(List.of(
                    bean("本卦 " + benName, "上" + NATURE[upper] + "下" + NATURE[lower] + "，外" + TRAIT[upper]
                            + "而内" + TRAIT[lower] + "。所问「" + event + "」，" + name + "得此卦，总断为" + judge + "。"),
                    bean("动爻", "第" + moving + "爻动，变为" + NAMES[bianUpper][bianLower] + "。")));
            r.titles.add(ITEM_TITLES[1]);
            List<Map<String, Object>> shenShas = new ArrayList<>();
            shenShas.add(shenSha("体卦", trigramLabel(tiTri), wang(ti, season) ? "体卦当令而旺" : "体卦失令而衰"));
            shenShas.add(shenSha("用卦", trigramLabel(yongTri), wang(yong, season) ? "用卦当令而旺" : "用卦失令而衰"));
            shenShas.add(shenSha("生克", WX[yong] + "对" + WX[ti], judge));
            Map<String, Object> table = bean("体用", null);
            table.put("shenShas", shenShas);
            r.texts.add(List.of(bean("体用关系", "体为" + trigramLabel(tiTri) + "，用为" + trigramLabel(yongTri)
                    + "，" + WX[yong] + "与" + WX[ti] + "相见，" + judge + "。"), table));
            r.titles.add(ITEM_TITLES[2]);
            r.texts.add(List.of(
                    bean("互卦 " + NAMES[huUpper][huLower], "事中之象：" + NATURE[huUpper] + "与" + NATURE[huLower]
                            + "相交，过程" + TRAIT[huLower] + "。"),
                    bean("变卦 " + NAMES[bianUpper][bianLower], "事后之象：终归" + TRAIT[bianUpper] + "。")));
            r.titles.add(ITEM_TITLES[3]);
            r.texts.add(List.of(bean("建议", wang(ti, season)
                    ? "体卦得时，宜主动推进，" + WX[(ti + 4) % 5] + "方为助。"
                    : "体卦不得时，宜守不宜攻，避" + WX[(ti + 3) % 5] + "之扰。")));
        } else {
            int birthYear = when.getYear();
            int age = Math.max(0, now.getYear() - birthYear);
            int decade = age / 10;
            int caifu = 40 + Math.floorMod(birthNumbers[0] * 31 + birthNumbers[1] * 17 + birthNumbers[2] * 7
                    + birthNumbers[3] * 3, 60);
            String caiFuValue = caifu >= 85 ? "上等" : caifu >= 70 ? "中上" : caifu >= 55 ? "中等" : "中下";
            String daYun = NAMES[(upper + decade) % 8][(lower + decade) % 8];
            String liuNian = NAMES[(upper + yearBranchNumber(now.getYear())) % 8][lower];
            g.put("age", age);
            g.put("caifu", caifu);
            g.put("caiFuValue", caiFuValue);
            g.put("mingGuaName", benName);
            g.put("daYunName", daYun);
            g.put("liuNianName", liuNian);
            String[] texts = {
                    name + "命得" + benName + "，上" + NATURE[upper] + "下" + NATURE[lower] + "，一生" + TRAIT[lower] + "为本。",
                    "体属" + WX[ti] + "，性情" + TRAIT[tiTri] + "，" + (sex == 0 ? "男" : "女") + "命" + judge + "。",
                    "财运" + caiFuValue + "（" + caifu + "分），" + WX[(ti + 2) % 5] + "为财星。",
                    "用卦" + trigramLabel(yongTri) + "，" + (wang(yong, season) ? "姻缘易成" : "姻缘宜缓") + "。",
                    "注意" + WX[(ti + 3) % 5] + "克" + WX[ti] + "之年，宜养" + WX[(ti + 4) % 5] + "。",
                    "现行大运" + daYun + "，今年流年" + liuNian + "。"};
            for (int i = 0; i < ZS_TITLES.length; i++) {
                r.titles.add(ZS_TITLES[i]);
                r.texts.add(List.of(bean(ZS_TITLES[i], texts[i])));
            }
        }
        return r;
    }

    static String judge(int ti, int yong) {
        if ((yong + 1) % 5 == ti) return "用生体，大吉";
        if (yong == ti) return "体用比和，吉";
        if ((ti + 2) % 5 == yong) return "体克用，小吉";
        if ((ti + 1) % 5 == yong) return "体生用，小凶";
        return "用克体，凶";
    }

    static Map<String, Object> bean(String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("textTitle", title);
        m.put("textContent", content);
        return m;
    }

    static Map<String, Object> shenSha(String title, String count, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("textTitle", title);
        m.put("count", count);
        m.put("textContent", content);
        return m;
    }
}
