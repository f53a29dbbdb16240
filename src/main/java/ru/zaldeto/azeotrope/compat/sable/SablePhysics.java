package ru.zaldeto.azeotrope.compat.sable;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.fml.ModList;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.slf4j.Logger;

import ru.zaldeto.azeotrope.AzConfig;

/**
 * Связка с Sable через рефлексию: охрана отсеков конструкций от пушки, поиск попаданий в конструкции
 * и толчки конструкций по их массе.
 */
public final class SablePhysics {

    private static final Logger LOG = LogUtils.getLogger();

    /** {@code null} — ещё не проверяли; {@code true} — связались; {@code false} — Sable нет или связаться не вышло. */
    private static Boolean ready;

    // ----- контейнер и габариты конструкций ---------------------------------------------------

    private static Method getContainer;        // SubLevelContainer.getContainer(ServerLevel) -> SubLevelContainer
    private static Method getAllSubLevels;     // SubLevelContainer.getAllSubLevels(): List<SubLevel>
    private static Method boundingBox;         // SubLevel.boundingBox()            -> BoundingBox3dc
    private static Method inBounds;            // SubLevelContainer.inBounds(BlockPos)
    private static Method toMojang;            // BoundingBox3dc.toMojang()         -> AABB

    // ----- флаг для ClipContext ---------------------------------------------------------------

    private static Class<?> clipExtension;     // ClipContextExtension.sable$setDoNotProject
    private static Method setDoNotProject;

    // ----- позы -------------------------------------------------------------------------------

    private static Class<?> serverSubLevel;        // масса есть только у серверных конструкций
    private static Method logicalPose;             // SubLevel.logicalPose()            -> pose
    private static Method toLocal;                 // pose.transformPositionInverse(v)  -> v
    private static Method toWorld;                 // pose.transformPosition(v)         -> v
    private static Method normalToLocal;           // pose.transformNormalInverse(v)    -> v

    // ----- тело: толчок и скорость ------------------------------------------------------------

    private static Method handleOf;              // RigidBodyHandle.of(ServerSubLevel)
    private static Method applyImpulseAtPoint;   // RigidBodyHandle.applyImpulseAtPoint(point, impulse)
    private static Method isValid;               // RigidBodyHandle.isValid()
    private static Method linearVelocity;        // RigidBodyHandle.getLinearVelocity(Vector3d)
    private static Method angularVelocity;       // RigidBodyHandle.getAngularVelocity(Vector3d)

    // ----- масса ------------------------------------------------------------------------------

    private static Method massTracker;        // ServerSubLevel.getMassTracker()
    private static Method massInvalid;        // MassData.isInvalid()
    private static Method inverseNormalMass;  // MassData.getInverseNormalMass(point, normal)
    private static Method centerOfMass;       // MassData.getCenterOfMass() -> body-frame

    // ----- стоит ли стрелок на конструкции ----------------------------------------------------

    private static Object companion;        // SableCompanion.INSTANCE
    private static Method standingOn;       // SableCompanion.getTrackingOrVehicleSubLevel(Entity)

    /**
     * Скорость потока струи, блоков/с: толчок слабеет по мере того, как точка контакта догоняет эту
     * скорость.
     */
    private static final double JET_SPEED = 14.0;

    /** То же для разряда {@link #pulse}. */
    private static final double BLAST_SPEED = 30.0;

    /** Насколько слабеет струя к концу дальности: на полной дальности остаётся 1 − это значение. */
    private static final double JET_FALLOFF = 0.6;

    /**
     * Кольца конуса струи: отклонение от оси в градусах, число лучей в кольце, доля импульса на луч.
     */
    private static final double[][] CONE = {{0, 1, 0.20}, {10, 6, 0.08}, {22, 8, 0.04}};

    /** Лучи разряда, разложенные по сфере золотым углом. */
    private static final int BLAST_RAYS = 14;

    /** Однократные сообщения в лог. */
    private static boolean toldGuard;
    private static boolean toldHit;
    private static boolean toldMassless;
    /** Толчки выключены после сбоя. */
    private static boolean pushBroken;

    /**
     * Проверка, лежит ли позиция в отсеке конструкции Sable; без связи или контейнера — всегда
     * {@code false}.
     */
    public static Predicate<BlockPos> plotGuard(ServerLevel level) {
        // Each failure path gives a predicate that always answers false, so callers treat every
        // position as open world.
        if (!linked()) return pos -> false;
        final Object container;
        try {
            container = getContainer.invoke(null, level);
        } catch (Throwable broken) {
            return pos -> false;
        }
        if (container == null) return pos -> false;
        return pos -> {
            try {
                boolean plot = (boolean) inBounds.invoke(container, pos);
                // The flag is written without locking; at worst the message is logged more than
                // once.
                if (plot && !toldGuard) {
                    toldGuard = true;
                    LOG.info("Sable: пушка дошла до отсека конструкции в {} — клетки пропущены, блоки не тронуты", pos);
                }
                return plot;
            } catch (Throwable broken) {
                return false;
            }
        };
    }

    /**
     * Ставит в ClipContext флаг Sable, запрещающий проецировать луч в конструкции; без Sable ничего
     * не делает.
     */
    public static void keepInWorld(Object clipContext) {
        if (!linked() || clipExtension == null || setDoNotProject == null) return;
        try {
            if (clipExtension.isInstance(clipContext)) setDoNotProject.invoke(clipContext, Boolean.TRUE);
        } catch (Throwable ignored) {
            // флаг не поставился — луч идёт как есть
        }
    }

    /**
     * Первая точка попадания этого отрезка в конструкцию Sable, либо {@code null}, если бить не во что.
     */
    public static Vec3 constructionHit(ServerLevel level, Vec3 from, Vec3 to) {
        if (!linked() || pushBroken) return null;
        try {
            Object container = getContainer.invoke(null, level);
            if (container == null) return null;
            Contact hit = trace(level, (List<?>) getAllSubLevels.invoke(container), from, to);
            return hit == null ? null : hit.world();
        } catch (Throwable broken) {
            return null;
        }
    }

    /** Связан ли Sable; проверяется один раз. */
    public static boolean linked() {
        // The result is cached after the first call, so loading Sable later is not noticed.
        if (ready == null) ready = link();
        return ready;
    }

    /**
     * Есть ли связь, не сломался ли толчок и включена ли интеграция в конфиге.
     */
    public static boolean available() {
        return linked() && !pushBroken && AzConfig.SABLE_INTEGRATION.get();
    }

    private static boolean link() {
        // Without the mod loaded no class lookups are tried at all.
        if (!ModList.get().isLoaded("sable")) return false;

        try {
            Class<?> containers = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            Class<?> subLevel = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            Class<?> box = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3dc");

            getContainer = containers.getMethod("getContainer", ServerLevel.class);
            getAllSubLevels = containers.getMethod("getAllSubLevels");
            boundingBox = subLevel.getMethod("boundingBox");
            inBounds = containers.getMethod("inBounds", BlockPos.class);
            toMojang = box.getMethod("toMojang");

            clipExtension = Class.forName("dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension");
            setDoNotProject = clipExtension.getMethod("sable$setDoNotProject", boolean.class);
        } catch (Throwable broken) {
            LOG.warn("Sable стоит, но связаться с ним не вышло — толчков не будет: {}", broken.toString());
            return false;
        }

        try {
            linkPhysics();
            LOG.info("Sable найден: пушка будет толкать конструкции по их весу");
        } catch (Throwable broken) {
            // A linkPhysics failure only marks pushing as broken; link still returns true, so the
            // plot guard and keepInWorld keep working.
            pushBroken = true;
            LOG.warn("Sable найден, но его физика не та, что ждалась, — толчков не будет, охрана отсеков работает: {}",
                    broken.toString());
        }
        return true;
    }

    /**
     * То, через что идёт сам толчок. Отдельно, чтоб сбой здесь выключал только толчки, а не охрану
     * отсеков.
     */
    private static void linkPhysics() throws ReflectiveOperationException {
        Class<?> subLevel = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
        serverSubLevel = Class.forName("dev.ryanhcode.sable.sublevel.ServerSubLevel");
        Class<?> handle = Class.forName("dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle");
        Class<?> mass = Class.forName("dev.ryanhcode.sable.api.physics.mass.MassData");

        // позы: перевод точек и нормалей между миром и конструкцией
        logicalPose = subLevel.getMethod("logicalPose");
        // The pose type is taken from the return type, so its class name is never needed.
        Class<?> pose = logicalPose.getReturnType();
        toLocal = pose.getMethod("transformPositionInverse", Vec3.class);
        toWorld = pose.getMethod("transformPosition", Vec3.class);
        normalToLocal = pose.getMethod("transformNormalInverse", Vec3.class);

        // габариты блоков конструкции берутся из её плота
        getPlot = subLevel.getMethod("getPlot");
        plotBounds = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot").getMethod("getBoundingBox");
        Class<?> intBox = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3ic");
        plotBoxToAabb = intBox.getMethod("toAABB");

        handleOf = handle.getMethod("of", serverSubLevel);
        applyImpulseAtPoint = handle.getMethod("applyImpulseAtPoint", Vec3.class, Vec3.class);
        isValid = handle.getMethod("isValid");
        linearVelocity = handle.getMethod("getLinearVelocity", Vector3d.class);
        angularVelocity = handle.getMethod("getAngularVelocity", Vector3d.class);
        massTracker = serverSubLevel.getMethod("getMassTracker");
        massInvalid = mass.getMethod("isInvalid");
        inverseNormalMass = mass.getMethod("getInverseNormalMass", Vector3dc.class, Vector3dc.class);
        centerOfMass = mass.getMethod("getCenterOfMass");

        Class<?> companions = Class.forName("dev.ryanhcode.sable.companion.SableCompanion");
        companion = companions.getField("INSTANCE").get(null);
        standingOn = companions.getMethod("getTrackingOrVehicleSubLevel", Entity.class);
    }

    /**
     * Габариты блоков конструкции в её собственных координатах.
     */
    private static Method getPlot;
    private static Method plotBounds;
    private static Method plotBoxToAabb;

    /**
     * Габариты блоков конструкции в её координатах, расширенные на блок, или {@code null}.
     */
    private static AABB blocksOf(Object sub) throws ReflectiveOperationException {
        Object plot = getPlot.invoke(sub);
        if (plot == null) return null;
        Object bounds = plotBounds.invoke(plot);
        if (bounds == null) return null;
        // The box is inflated by one block so rays grazing the outer faces of edge blocks still
        // enter it.
        return ((AABB) plotBoxToAabb.invoke(bounds)).inflate(1);
    }

    // ===== попадание ===========================================================================

    /**
     * Ближайшее попадание в конструкцию: точка в её координатах и в мире, нормаль грани и расстояние
     * от начала луча. Pose — поза, по которой считали.
     */
    private record Contact(Object sub, Object pose, Vec3 local, Vec3 world, Vec3 face, double distance) {}

    /**
     * Ищет ближайшее попадание отрезка в блоки серверных конструкций: отсев по габаритам, затем
     * ванильный clip в координатах конструкции.
     */
    private static Contact trace(ServerLevel level, List<?> subs, Vec3 from, Vec3 to)
            throws ReflectiveOperationException {
        Contact best = null;
        for (Object sub : subs) {
            // Only server constructions have mass and a body handle, so others are skipped here.
            if (!serverSubLevel.isInstance(sub)) continue;

            // отсев по габаритам в мире
            AABB hull = (AABB) toMojang.invoke(boundingBox.invoke(sub));
            // A ray that starts inside the hull has no entry crossing, so clip alone would drop
            // it; the contains check keeps rays fired from within a construction.
            if (!hull.contains(from) && hull.clip(from, to).isEmpty()) continue;

            AABB blocks = blocksOf(sub);
            if (blocks == null) continue;

            Object pose = logicalPose.invoke(sub);
            Vec3 localFrom = (Vec3) toLocal.invoke(pose, from);
            Vec3 localTo = (Vec3) toLocal.invoke(pose, to);

            // начало и конец луча внутри габаритов блоков
            Vec3 enter = blocks.contains(localFrom) ? localFrom : blocks.clip(localFrom, localTo).orElse(null);
            if (enter == null) continue;
            // The exit is found by clipping backwards from the far end; if that fails, the
            // original end is kept so the beam still has a finite length.
            Vec3 leave = blocks.contains(localTo) ? localTo : blocks.clip(localTo, localFrom).orElse(localTo);

            ClipContext beam = new ClipContext(enter, leave,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());
            // Without the no-project flag Sable could send this local-space ray on into other
            // constructions, and the hit would no longer be in this construction's coordinates.
            keepInWorld(beam);
            BlockHitResult hit = level.clip(beam);
            if (hit.getType() != HitResult.Type.BLOCK) continue;

            // точка попадания обратно в мир
            Vec3 world = (Vec3) toWorld.invoke(pose, hit.getLocation());
            double distance = world.distanceTo(from);
            // A strict comparison keeps the first construction found at equal distance; the
            // negation also rejects a NaN distance.
            if (best != null && !(distance < best.distance())) continue;

            best = new Contact(sub, pose, hit.getLocation(), world,
                    net.minecraft.world.phys.Vec3.atLowerCornerOf(hit.getDirection().getNormal()), distance);
        }
        if (best != null && !toldHit) {
            toldHit = true;
            LOG.info("Sable: пушка попала в конструкцию «{}» в {}", best.sub(), best.world());
        }
        return best;
    }

    /**
     * Докуда луч доходит в мире до первой стены.
     */
    private static Vec3 openTo(ServerLevel level, Entity shooter, Vec3 from, Vec3 to) {
        ClipContext beam = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter);
        keepInWorld(beam);
        BlockHitResult wall = level.clip(beam);
        return wall.getType() == HitResult.Type.MISS ? to : wall.getLocation();
    }

    // ===== толчок ==============================================================================

    /**
     * Толкает конструкцию импульсом в точке, не давая точке разогнаться быстрее {@code air};
     * {@code true}, если толкнули.
     */
    private static boolean kick(Object sub, Object pose, Vec3 local, Vec3 worldPoint, Vec3 worldDir,
                                double impulse, double air, double share, boolean drag)
            throws ReflectiveOperationException {
        if (impulse <= 0) return false;

        Object body = handleOf.invoke(null, sub);
        // A handle that is missing or no longer valid ends the push quietly rather than marking
        // pushing as broken.
        if (body == null || !(boolean) isValid.invoke(body)) return false;

        Object tracker = massTracker.invoke(sub);
        if (tracker == null || (boolean) massInvalid.invoke(tracker)) {
            if (!toldMassless) {
                toldMassless = true;
                LOG.info("Sable: у конструкции «{}» ещё нет массы — не толкаем", sub);
            }
            return false;
        }

        Vec3 dir = worldDir.normalize();
        Vec3 localDir = ((Vec3) normalToLocal.invoke(pose, dir)).normalize();

        double inverse = (double) inverseNormalMass.invoke(tracker,
                new Vector3d(local.x, local.y, local.z),
                new Vector3d(localDir.x, localDir.y, localDir.z));
        // The test is written with negation so that zero, negative and NaN inverse mass all give
        // no push; an infinite one would give zero mass.
        if (!(inverse > 0.0) || Double.isInfinite(inverse)) return false;
        double mass = 1.0 / inverse;

        // скорость сближения: насколько поток быстрее точки контакта
        double closing = air - pointSpeed(body, tracker, pose, worldPoint, dir);
        // If the contact point already moves along the push at the flow speed or faster, there is
        // nothing to push; this keeps the jet from speeding a construction up forever.
        if (closing <= 0) return false;

        // струя слабеет, когда точка уже почти догнала поток
        double given = impulse;
        if (drag) {
            // With drag the impulse drops as the square of the remaining share: at flow 14 and
            // point speed 7, closing is 7, ratio 0.5, and a quarter of the impulse is given.
            double ratio = Math.min(1.0, closing / air);
            given = impulse * ratio * ratio;
        }
        // не больше, чем гасит долю {@code share} скорости сближения
        given = Math.min(given, mass * closing * share);
        // Pushes too small to matter are dropped rather than sent to the physics.
        if (given <= 1.0e-6) return false;

        // The impulse is applied in the construction's own frame, so both the point and the
        // direction are local.
        applyImpulseAtPoint.invoke(body, local, localDir.scale(given));
        return true;
    }

    /**
     * Скорость точки конструкции вдоль {@code dir} с учётом вращения вокруг центра масс; при сбое — 0.
     */
    private static double pointSpeed(Object body, Object tracker, Object pose, Vec3 point, Vec3 dir) {
        try {
            Vector3d v = (Vector3d) linearVelocity.invoke(body, new Vector3d());
            Vector3d w = (Vector3d) angularVelocity.invoke(body, new Vector3d());
            Vector3dc com = (Vector3dc) centerOfMass.invoke(tracker);
            // The centre of mass is given in the construction's frame and is moved to the world to
            // match the world contact point.
            Vec3 centre = (Vec3) toWorld.invoke(pose, new Vec3(com.x(), com.y(), com.z()));
            Vec3 r = point.subtract(centre);
            // Point velocity is v plus w × r, with r measured from the centre of mass moved into
            // the world; only the part along dir is returned.
            Vec3 spin = new Vec3(w.x, w.y, w.z).cross(r);
            return ((v.x + spin.x) * dir.x) + ((v.y + spin.y) * dir.y) + ((v.z + spin.z) * dir.z);
        } catch (Throwable ignored) {
            // Не видит точки — не глушит пушку.
            return 0.0;
        }
    }

    /**
     * Отдача: толкает конструкцию, на которой стоит стрелок, из-под его ног против взгляда.
     */
    private static void recoil(Entity shooter, Vec3 look, double impulse, double air)
            throws ReflectiveOperationException {
        if (shooter == null) return;
        Object sub = standingOn.invoke(companion, shooter);
        if (sub == null || !serverSubLevel.isInstance(sub)) return;
        Object pose = logicalPose.invoke(sub);
        Vec3 feet = shooter.position();
        Vec3 local = (Vec3) toLocal.invoke(pose, feet);
        // Recoil uses share 1.0 and no drag, so it can cancel at most the whole closing speed of
        // the feet point against the reversed look.
        kick(sub, pose, local, feet, look.reverse(), impulse, air, 1.0, false);
    }

    // ===== кандидаты ===========================================================================

    /**
     * Конструкции, чьи габариты пересекают область.
     */
    private static List<Object> near(List<?> all, AABB area) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        for (Object sub : all) {
            if (sub == null) continue;
            if (((AABB) toMojang.invoke(boundingBox.invoke(sub))).intersects(area)) out.add(sub);
        }
        return out;
    }

    // ===== струя и разряд ======================================================================

    /**
     * Струя: конус лучей от глаз, каждый толкает конструкцию, в которую попал.
     */
    public static void wind(ServerLevel level, Entity shooter, Vec3 eye, Vec3 look, double range, double power) {
        if (!available()) return;
        // сила из конфига — на секунду, делим на тики
        double perTick = AzConfig.SABLE_JET_FORCE.get() / 20.0 * power;
        if (perTick <= 0) return;
        try {
            recoil(shooter, look, perTick, JET_SPEED);

            Object container = getContainer.invoke(null, level);
            if (container == null) return;

            // Кандидатов берём один раз на весь выстрел.
            Vec3 axis = look.normalize();
            Vec3 tip = eye.add(axis.scale(range));
            List<Object> subs = near((List<?>) getAllSubLevels.invoke(container),
                    new AABB(eye, tip).inflate(range * 0.45));
            if (subs.isEmpty()) return;

            // два перпендикуляра к оси для раскладки колец
            Vec3 across = Math.abs(axis.y) > 0.95
                    ? axis.cross(new Vec3(1, 0, 0)).normalize()
                    : axis.cross(new Vec3(0, 1, 0)).normalize();
            Vec3 other = axis.cross(across).normalize();

            for (double[] ring : CONE) {
                double tilt = Math.toRadians(ring[0]);
                int count = (int) ring[1];
                double share = ring[2];
                for (int i = 0; i < count; i++) {
                    double turn = (Math.PI * 2.0) * i / count;
                    Vec3 dir = axis.scale(Math.cos(tilt))
                            .add(across.scale(Math.sin(tilt) * Math.cos(turn)))
                            .add(other.scale(Math.sin(tilt) * Math.sin(turn)))
                            .normalize();

                    // луч обрезается о стены мира
                    Vec3 end = openTo(level, shooter, eye, eye.add(dir.scale(range)));
                    Contact hit = trace(level, subs, eye, end);
                    if (hit == null) continue;

                    // Falloff runs from 1 at the muzzle to 1 − 0.6 = 0.4 at full range; it lowers
                    // both the impulse cap speed and the flow speed.
                    double falloff = 1.0 - (hit.distance() / range) * JET_FALLOFF;
                    Vec3 localDir = ((Vec3) normalToLocal
                            .invoke(hit.pose(), dir)).normalize();
                    // вскользь по грани толчок слабее
                    double facing = Math.abs(localDir.dot(hit.face()));
                    kick(hit.sub(), hit.pose(), hit.local(), hit.world(), dir,
                            perTick * share * facing, JET_SPEED * falloff, share, true);
                }
            }
        } catch (Throwable broken) {
            broke(broken);
        }
    }

    /**
     * Разряд: прямой толчок в точку попадания, затем сфера лучей из неё толкает остальные конструкции
     * по одному разу.
     */
    public static void pulse(ServerLevel level, Entity shooter, Vec3 eye, Vec3 look, Vec3 at,
                             double radius, double power) {
        if (!available()) return;
        double impulse = AzConfig.SABLE_BLAST_IMPULSE.get() * power;
        if (impulse <= 0) return;
        try {
            recoil(shooter, look, impulse, BLAST_SPEED);

            Object container = getContainer.invoke(null, level);
            if (container == null) return;

            Vec3 axis = look.normalize();
            List<Object> subs = near((List<?>) getAllSubLevels.invoke(container),
                    new AABB(eye, at).inflate(radius + 1.0));
            if (subs.isEmpty()) return;

            // прямое попадание по оси выстрела
            Contact direct = trace(level, subs, eye, at.add(axis.scale(0.5)));
            if (direct != null) {
                kick(direct.sub(), direct.pose(), direct.local(), direct.world(),
                        axis, impulse, BLAST_SPEED, 1.0, false);
            }

            // лучи по сфере золотым углом; каждую конструкцию толкаем один раз
            Set<Object> done = new HashSet<>();
            if (direct != null) done.add(direct.sub());
            // The golden angle, about 2.4 rad, spreads the ray turns so that no two line up.
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            for (int i = 0; i < BLAST_RAYS; i++) {
                // y runs from 1 − 1/14 down to −1 + 1/14 in equal steps, so the rays cover the
                // sphere from top to bottom without hitting either pole.
                double y = 1.0 - 2.0 * (i + 0.5) / BLAST_RAYS;
                double ring = Math.sqrt(1.0 - y * y);
                Vec3 dir = new Vec3(Math.cos(golden * i) * ring, y, Math.sin(golden * i) * ring);

                Vec3 end = openTo(level, shooter, at, at.add(dir.scale(radius)));
                Contact hit = trace(level, subs, at, end);
                // The set's add returns false for a construction already pushed, including the
                // direct hit, so each one is pushed once per blast.
                if (hit == null || !done.add(hit.sub())) continue;

                // Falloff reaches 0 at the blast radius; hits at or past it are skipped.
                double falloff = 1.0 - hit.distance() / radius;
                if (falloff <= 0) continue;
                // толчок слегка вверх
                Vec3 away = dir.add(0, 0.5, 0);
                kick(hit.sub(), hit.pose(), hit.local(), hit.world(),
                        away, impulse * 0.5 * falloff, BLAST_SPEED * falloff, 1.0, false);
            }
        } catch (Throwable broken) {
            broke(broken);
        }
    }

    private static void broke(Throwable broken) {
        // After any failure in a wind or pulse, available() stays false until restart, since the
        // flag is never cleared.
        LOG.warn("Толчок конструкции Sable не прошёл, толчки выключены: {}", broken.toString());
        pushBroken = true;
    }
}
