/*
 * Describes two greenDAO schemas in code and runs the generator on them. main builds the content
 * schema entity by entity and links tables with to-one and to-many relations over long foreign-key
 * properties. It then builds the local schema and writes both to the output directory given as the
 * first argument. Every entity gets an id primary key through the entity helper, and some get a
 * superclass from the BASE package.
 */
import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

/**
 * The greenDAO schema of the content database (pl.wm.database) and of the user's own database
 * (pl.wm.localdatabase). The build runs it to generate the entities, DAOs, DaoSession and
 * DaoMaster; the hand-written entity methods live in the superclasses it names.
 */
public class DaoSchema {
    /**
     * Prefix joined with the short class name passed to entity. For example, MenusBase becomes
     * pl.wm.database.base.MenusBase.
     */
    private static final String BASE = "pl.wm.database.base.";

    public static void main(String[] args) throws Exception {
        // The first argument is the schema version number that the generated code carries.
        Schema content = new Schema(1, "pl.wm.database");

        Entity settings = entity(content, "settings", null);
        settings.addStringProperty("name");
        settings.addStringProperty("value");

        Entity menus = entity(content, "menus", "MenusBase");
        // getProperty returns the Property object, which is needed to name this column as the key
        // of a relation. Plain columns don't keep it.
        Property menuParent = menus.addLongProperty("parent_id").getProperty();
        Property menuPosition = menus.addIntProperty("position").getProperty();
        menus.addStringProperty("type");
        menus.addStringProperty("name");
        menus.addStringProperty("description");
        menus.addStringProperty("icon");
        menus.addStringProperty("image");
        menus.addStringProperty("action");
        menus.addStringProperty("ids");
        // Self-relation: a menu's menusList holds the menus whose parent_id equals its id, sorted
        // by position in ascending order.
        menus.addToMany(menus, menuParent, "menusList").orderAsc(menuPosition);

        Entity category = entity(content, "objects_category", null);
        Property categoryParent = category.addLongProperty("parent_id").getProperty();
        category.addStringProperty("name");
        category.addStringProperty("icon");
        // Each category reaches its parent category through its own parent_id.
        category.addToOne(category, categoryParent, "objects_category");

        Entity objects = entity(content, "objects", "ObjectsBase");
        Property objectCategory = objects.addLongProperty("category_id").getProperty();
        objects.addStringProperty("name");
        objects.addStringProperty("description");
        objects.addStringProperty("area");
        objects.addStringProperty("address");
        objects.addDoubleProperty("lat");
        objects.addDoubleProperty("lng");
        objects.addStringProperty("email");
        objects.addStringProperty("www");
        objects.addStringProperty("contact");
        objects.addStringProperty("audio");
        objects.addStringProperty("video");
        objects.addStringProperty("visualization");
        objects.addStringProperty("image");
        objects.addStringProperty("polygons_encoded");
        // Each object reaches its category through category_id.
        objects.addToOne(category, objectCategory, "objects_category");

        Entity content_ = entity(content, "objects_content", null);
        Property contentObject = content_.addLongProperty("object_id").getProperty();
        content_.addStringProperty("type");
        content_.addStringProperty("content");
        // Gives each object a contentList of the objects_content rows whose object_id matches its
        // id. No sort order is set.
        objects.addToMany(content_, contentObject, "contentList");

        Entity lists = entity(content, "lists", null);
        lists.addStringProperty("name");

        Entity elements = entity(content, "lists_elements", null);
        // list_id here, and element_id below, are plain long columns with no relation declared, so
        // the generated entities have no accessor for the linked rows.
        elements.addLongProperty("list_id");
        elements.addIntProperty("position");
        elements.addStringProperty("name");
        elements.addStringProperty("description");
        elements.addStringProperty("image");
        elements.addStringProperty("audio");

        Entity images = entity(content, "lists_elements_images", null);
        images.addLongProperty("element_id");
        images.addStringProperty("type");
        images.addStringProperty("image");

        Entity events = entity(content, "events", null);
        events.addStringProperty("name");
        events.addStringProperty("description");
        events.addStringProperty("place");
        events.addDateProperty("start_date");
        events.addDateProperty("end_date");

        Entity community = entity(content, "geo_community", "GeoCommunityBase");
        community.addStringProperty("name");
        community.addDoubleProperty("lat");
        community.addDoubleProperty("lng");
        community.addStringProperty("geometry_encoded");

        Entity quests = entity(content, "quests", null);
        quests.addStringProperty("name");
        quests.addStringProperty("description");
        quests.addBooleanProperty("priority");
        quests.addBooleanProperty("test");

        Entity badges = entity(content, "quests_badges", "QuestsBadgesBase");
        Property badgeQuest = badges.addLongProperty("quest_id").getProperty();
        badges.addStringProperty("name");
        badges.addStringProperty("image");
        quests.addToMany(badges, badgeQuest, "quests_badgesList");

        Entity questPoints = entity(content, "quests_points", "QuestsPointsBase");
        Property pointQuest = questPoints.addLongProperty("quest_id").getProperty();
        Property pointOrder = questPoints.addIntProperty("order_no").getProperty();
        questPoints.addStringProperty("name");
        questPoints.addStringProperty("description");
        questPoints.addDoubleProperty("lat");
        questPoints.addDoubleProperty("lng");
        questPoints.addIntProperty("questions");
        // Quest points are listed in ascending order_no. The badges list above has no sort.
        quests.addToMany(questPoints, pointQuest, "pointsList").orderAsc(pointOrder);

        Entity trails = entity(content, "trails", "TrailsBase");
        trails.addStringProperty("name");
        trails.addStringProperty("description");
        trails.addStringProperty("color");
        trails.addStringProperty("polylines_encoded");

        Entity trailPoints = entity(content, "trails_points", "TrailsPointsBase");
        Property trailPointTrail = trailPoints.addLongProperty("trail_id").getProperty();
        Property trailPointObject = trailPoints.addLongProperty("object_id").getProperty();
        Property trailPointOrder = trailPoints.addIntProperty("order_no").getProperty();
        trailPoints.addStringProperty("name");
        trailPoints.addStringProperty("description");
        trailPoints.addStringProperty("label");
        trailPoints.addDoubleProperty("lat");
        trailPoints.addDoubleProperty("lng");
        trailPoints.addStringProperty("image");
        trailPoints.addStringProperty("audio");
        // A trail point's object_id is a to-one link to objects, while its trail_id is the key of
        // the trail's list ordered by order_no.
        trailPoints.addToOne(objects, trailPointObject, "object");
        trails.addToMany(trailPoints, trailPointTrail, "trails_pointsList").orderAsc(trailPointOrder);

        // A second schema in its own package, generated into its own DAOs and DaoMaster.
        Schema local = new Schema(1, "pl.wm.localdatabase");

        Entity comments = entity(local, "local_comments", null);
        comments.addStringProperty("module");
        comments.addLongProperty("item_id");
        comments.addStringProperty("content");
        comments.addDateProperty("date");

        Entity answers = entity(local, "quests_answers", null);
        // point_id and question hold ids from the content schema by value alone, because relations
        // are declared only within one schema.
        answers.addLongProperty("point_id");
        answers.addIntProperty("question");
        answers.addIntProperty("score");

        // Both schemas are written into the same directory, args[0]. Without an argument, main
        // throws ArrayIndexOutOfBoundsException.
        new DaoGenerator().generateAll(content, args[0]);
        new DaoGenerator().generateAll(local, args[0]);
    }

    /**
     * Creates the entity with an id primary key. The superclass is set only when a name is given,
     * so null leaves the generated class with no superclass from this schema.
     */
    private static Entity entity(Schema schema, String name, String superclass) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty();
        if (superclass != null) {
            entity.setSuperclass(BASE + superclass);
        }
        return entity;
    }
}
