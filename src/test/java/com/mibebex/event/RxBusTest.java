package com.mibebex.event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;

public class RxBusTest {

    /**
     * An event reaches the current subscribers of its type only: not those of another type, not
     * one that has left, and not one that comes after it was sent.
     */
    @Test
    public void deliversByTypeToCurrentSubscribers() {
        RxBus bus = RxBus.getInstance();
        List<String> rings = new ArrayList<>(), subjects = new ArrayList<>(), late = new ArrayList<>();
        Disposable r = bus.toObservable(RingEvent.class).subscribe(e -> rings.add(e.getName()));
        Disposable s = bus.toObservable(SubjectEvent.class).subscribe(e -> subjects.add(e.getTag()));
        SubjectEvent subject = new SubjectEvent();
        subject.setTag("rank");

        bus.send(new RingEvent("one"));
        bus.send(subject);
        bus.send("neither");
        Disposable l = bus.toObservable(RingEvent.class).subscribe(e -> late.add(e.getName()));
        r.dispose();
        bus.send(new RingEvent("two"));

        assertEquals("[one]", rings.toString());
        assertEquals("[rank]", subjects.toString());
        assertEquals("[two]", late.toString());
        s.dispose();
        l.dispose();
    }
}
