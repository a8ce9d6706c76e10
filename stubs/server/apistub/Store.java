/*
 * Part of the API server stand-in (see ApiServer): the in-memory store. Gson fills it from the
 * class path resource /seed.json; times in the seed are day offsets from today, so lessons,
 * messages and albums stay "recent" whenever the server starts.
 */
package apistub;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static class User {
        String id, phone, password, name, nickName = "", headImg = "", addr = "", defaultStudentId = "";
        int sex, isLiaison;
        List<Bought> bought = new ArrayList<>();
    }
    static class Bought { String id; int day; }
    static class Student { String studentId, parentId = "", name, nickName = "", headImg = "", grade, tags = ""; int sex; }
    static class Grade { String id, gradeName; }
    static class Tag { String id, name; int type; }
    static class Level { String id, name, url; int baseMedalNum, star1MedalNum, star2MedalNum, star3MedalNum; }
    static class LvRow { String grade, lv_grade; List<String> grades; List<Level> lvList; }
    static class Medal { String id, name, url; int type; }
    static class Liaison { String id, name, logo, heat, project, tags, hotPhone, introduceImg; double lng, lat; }
    static class Teacher {
        String id, name, headImg, content; int sex, loveCount;
        List<Integer> scores = new ArrayList<>();
        Map<String, Integer> userScores = new HashMap<>();
        Set<String> lovers = new HashSet<>();
    }
    static class Clazz {
        String id, className, curriculumName, teacherId, liaisonId, subject, curriculumImg, at;
        int keyType, first, every, count, minutes;
        List<LessonFile> files = new ArrayList<>();
    }
    static class LessonFile { String fileName, fileUrl = ""; }
    static class Enrol { String id, studentId, classId; }
    static class Award { String studentId, classId, medalId; int lesson; }
    static class Work { String id, classId, name; int lesson; List<Question> questions; }
    static class Question { String id, context = "", sound = "", urlTime = "", img = "", vedio = "", vedioImg = ""; }
    static class WorkState { String studentId, workId; int status; }
    static class Answer {
        String studentId, workSubjectId, answerContent = "", answerSound = "", answerSoundTime = "", answerImg = "",
                answerVedio = "", answerVedioImg = "", teacherSay = "", teacherSound = "", teacherSoundTime = "";
    }
    static class After { String classId, studentId, say = "", urls = "", urlTime = ""; int lesson, score, urlType; }
    static class Msg { String id, userId, from = "0", title = "", content = "", soundLength = "", at = "10:00"; int type, day; boolean read; }
    static class Album { String id, userId, albumName, photos; int type, day; long ctime; }
    static class Category { String id, name; List<Sub> subs; }
    static class Sub { String name; int keyType; }
    static class Course {
        String id, name, keyword, teacherId, liaisonId, showType, price, discountPrice, img, introduce;
        List<String> cats, subs, grades;
        int keyType, payType, isFree, validity, studies, good;
        List<Video> videos;
        Set<String> lovers = new HashSet<>();
    }
    static class Video { String name, len, url, img = ""; int trySee; }
    static class Comment { String id, courseId, userId, name, headImg, content; int day; long ctime; Set<String> likes = new HashSet<>(); }
    static class Pay { String wxAppId, wxPartnerId, wxKey, aliAppId; }

    String agreement, privacy, openPhoto, openAd;
    List<Map<String, String>> videoAds;
    Pay pay;
    List<Grade> grades;
    List<Tag> tags;
    List<LvRow> lvRows;
    List<Medal> medals;
    List<Liaison> liaisons;
    List<Teacher> teachers;
    List<User> users;
    List<Student> students;
    List<Clazz> classes;
    List<Enrol> enrolments;
    List<Award> awards;
    List<Work> works;
    List<WorkState> workStates;
    List<Answer> answers;
    List<After> afterClass;
    List<Msg> messages;
    List<Album> albums;
    List<Category> categories;
    List<Course> courses;
    List<Comment> comments;

    /** Written by the app, read by nobody in it: kept so that a sent message or order exists. */
    final transient List<Map<String, Object>> outbox = new ArrayList<>(), feedback = new ArrayList<>(), orders = new ArrayList<>();
    final transient Map<String, Integer> classScores = new HashMap<>();
    transient LocalDate today;
    private transient int serial = 3000;

    static Store load(String seed) {
        Store s = new Gson().fromJson(seed, Store.class);
        s.today = LocalDate.now();
        for (Album a : s.albums) a.ctime = s.time(a.day, "10:00");
        for (Comment c : s.comments) c.ctime = s.time(c.day, "20:00");
        return s;
    }

    String newId(String prefix) { return prefix + (++serial); }

    /** Milliseconds of today + day at hh:mm, in the machine's zone (the app formats in it too). */
    long time(int day, String at) {
        return today.plusDays(day).atTime(LocalTime.parse(at)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    long lessonStart(Clazz c, int i) { return time(c.first + i * c.every, c.at); }
    long lessonEnd(Clazz c, int i) { return lessonStart(c, i) + c.minutes * 60_000L; }

    /** Lessons of the class that have ended by now. */
    int pastLessons(Clazz c) {
        int n = 0;
        while (n < c.count && lessonEnd(c, n) < System.currentTimeMillis()) n++;
        return n;
    }

    <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    User userByPhone(String phone) { return find(users, u -> u.phone.equals(phone)); }
    Student student(String id) { return find(students, x -> x.studentId.equals(id)); }
    Clazz clazz(String id) { return find(classes, x -> x.id.equals(id)); }
    Teacher teacher(String id) { return find(teachers, x -> x.id.equals(id)); }
    Course course(String id) { return find(courses, x -> x.id.equals(id)); }
    Medal medal(String id) { return find(medals, x -> x.id.equals(id)); }
    Liaison liaison(String id) { return find(liaisons, x -> x.id.equals(id)); }
    Grade grade(String id) { return find(grades, x -> x.id.equals(id)); }

    List<Student> children(User u) {
        List<Student> r = new ArrayList<>();
        for (Student x : students) if (u.id.equals(x.parentId)) r.add(x);
        return r;
    }
}
