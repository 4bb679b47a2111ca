/*
 * Builds table-driven state machines from transitions declared by chained addTransition calls.
 * Each call returns a new factory with one more transition linked in front of the previous list,
 * so a factory's list never changes and the returned value must be kept. That list becomes a
 * table, from state to event type to transition. installTopology builds the table at once;
 * otherwise the first machine made builds it. Each machine keeps its own state and asks the table
 * for the arc that handles an event. The arc runs its hook and yields the next state.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StateMachineFactory<OPERANDT, STATET extends State, EVENTTYPET extends EventType, EVENT> {
    /**
     * Head of a singly linked list of declared transitions, newest first, or null when there are
     * none. Derived factories share their tail by reference.
     */
    private final TransitionsListNode transitionsListNode;

    /**
     * State to event type to transition. Null until the optimizing constructor or the first
     * machine made builds it.
     */
    private Map<STATET, Map<EVENTTYPET,
            Transition<OPERANDT, STATET, EVENTTYPET, EVENT>>> stateMachineTable;

    /**
     * Start state for the make overloads that take no initial state, and always seeded as a key of
     * the table.
     */
    private STATET defaultInitialState;

    /**
     * True only for factories from installTopology, whose machines skip the lazy table build.
     */
    private final boolean optimized;

    private static final Logger LOG = LoggerFactory.getLogger(StateMachineFactory.class);

    public StateMachineFactory(STATET defaultInitialState) {
        this.transitionsListNode = null;
        this.defaultInitialState = defaultInitialState;
        this.optimized = false;
        this.stateMachineTable = null;
    }

    /**
     * Puts transition t in front of that's list and leaves that unchanged.
     */
    private StateMachineFactory(StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> that, ApplicableTransition t) {
        this.defaultInitialState = that.defaultInitialState;
        this.transitionsListNode = new TransitionsListNode(t, that.transitionsListNode);
        this.optimized = false;
        this.stateMachineTable = null;
    }

    /**
     * Shares that's list. With optimized set, the table is built immediately; otherwise it waits
     * for the first machine.
     */
    private StateMachineFactory(
            StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> that, boolean optimized) {
        this.defaultInitialState = that.defaultInitialState;
        this.transitionsListNode = that.transitionsListNode;
        this.optimized = optimized;
        if (optimized) {
            makeStateMachineTable();
        } else {
            stateMachineTable = null;
        }
    }

    private class TransitionsListNode {
        final ApplicableTransition transition;
        final TransitionsListNode next;

        TransitionsListNode(ApplicableTransition transition, TransitionsListNode next) {
            this.transition = transition;
            this.next = next;
        }
    }

    /**
     * Records where one arc goes in the table: under preState, keyed by eventType.
     */
    private static class ApplicableSingleOrMultipleTransition<OPERANDT, STATET extends State, EVENTTYPET extends EventType, EVENT>
            implements ApplicableTransition<OPERANDT, STATET, EVENTTYPET, EVENT> {
        final STATET preState;
        final EVENTTYPET eventType;
        final Transition<OPERANDT, STATET, EVENTTYPET, EVENT> transition;

        ApplicableSingleOrMultipleTransition(
                STATET preState,
                EVENTTYPET eventType,
                Transition<OPERANDT, STATET, EVENTTYPET, EVENT> transition) {
            this.preState = preState;
            this.eventType = eventType;
            this.transition = transition;
        }

        /**
         * Creates the inner map for preState on first use. A later arc for the same state and
         * event type replaces the earlier one.
         */
        public void apply(StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> subject) {
            Map<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>> transitionMap = subject.stateMachineTable
                    .get(preState);
            if (transitionMap == null) {
                transitionMap = new HashMap<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>>();
                subject.stateMachineTable.put(preState, transitionMap);
            }
            transitionMap.put(eventType, transition);
        }
    }

    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> addTransition(STATET preState, STATET postState, EVENTTYPET eventType) {
        return addTransition(preState, postState, eventType, null);
    }

    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> addTransition(STATET preState, STATET postState, Set<EVENTTYPET> eventTypes) {
        return addTransition(preState, postState, eventTypes, null);
    }

    /**
     * Adds one arc per event type, each on the factory returned by the previous step, so the
     * result holds them all and this factory is unchanged. An empty set skips the loop and returns
     * null.
     */
    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> addTransition(STATET preState, STATET postState, Set<EVENTTYPET> eventTypes, SingleArcHook<OPERANDT, EVENT> hook) {
        StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> ret = null;
        for (EVENTTYPET event: eventTypes) {
            if (null == ret) {
                ret = this.addTransition(preState, postState, event, hook);
            } else {
                ret = ret.addTransition(preState, postState, event, hook);
            }
        }
        return ret;
    }

    /**
     * Adds an arc that always ends in postState and first runs hook when it is not null.
     */
    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> addTransition(STATET preState, STATET postState, EVENTTYPET eventType, SingleArcHook<OPERANDT, EVENT> hook) {
        return new StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT>(this, new ApplicableSingleOrMultipleTransition<OPERANDT, STATET, EVENTTYPET, EVENT>(
                preState, eventType, new SingleInternalArc(postState, hook)));
    }

    /**
     * Adds an arc whose target is chosen at run time by hook. The hook must be non-null and must
     * return a member of postStates.
     */
    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> addTransition(STATET preState, Set<STATET> postStates, EVENTTYPET eventType, MultipleArcHook<OPERANDT, EVENT, STATET> hook) {
        return new StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT>(this, new ApplicableSingleOrMultipleTransition<OPERANDT, STATET, EVENTTYPET, EVENT>(
                preState, eventType, new MultipleInternalArc(postStates, hook)));
    }

    /**
     * Returns a copy whose table is built now, so machines made from it find the table ready.
     */
    public StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> installTopology() {
        return new StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT>(this, true);
    }

    /**
     * A state missing from the table gives IllegalStateException. A known state with no arc for
     * eventType gives InvalidStateTransitionException, which lists the event types that state does
     * handle.
     */
    private STATET doTransition(OPERANDT operand, STATET oldState, EVENTTYPET eventType, EVENT event) throws InvalidStateTransitionException {
        Map<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>> transitionMap = stateMachineTable.get(oldState);
        if (transitionMap != null) {
            Transition<OPERANDT, STATET, EVENTTYPET, EVENT> transition = transitionMap.get(eventType);
            if (transition != null) {
                return transition.doTransition(operand, oldState, event, eventType);
            }
        } else {
            throw new IllegalStateException(operand + " is missing mapping for event " + event
                    + " with current state " + oldState);
        }
        throw new InvalidStateTransitionException(
                operand + " No transition defined to handle event " + event
                        + " with current state " + oldState
                        + ". Only available mapping are " + transitionMap.keySet());
    }

    /**
     * Synchronized so that machines created at the same time on one factory do not build the table
     * twice.
     */
    private synchronized void maybeMakeStateMachineTable() {
        if (stateMachineTable == null) {
            makeStateMachineTable();
        }
    }
    /**
     * The list is newest first, so it is pushed onto a stack and popped to apply the arcs oldest
     * first, and a later declaration wins. For example, adding A to B on e and then A to C on e
     * leaves A on e going to C.
     */
    private void makeStateMachineTable() {
        Stack<ApplicableTransition> stack = new Stack<ApplicableTransition>();
        Map<STATET, Map<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>>>
                prototype =
                new HashMap<STATET, Map<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>>>();
        // Seeds the default initial state with a null inner map. If no arc starts there, a
        // transition from it throws IllegalStateException; the first arc that does start there
        // replaces the null.
        prototype.put(defaultInitialState, null);
        stateMachineTable = new HashMap<STATET, Map<EVENTTYPET, Transition<OPERANDT, STATET, EVENTTYPET, EVENT>>>(prototype);
        for (TransitionsListNode cursor = transitionsListNode;
             cursor != null;
             cursor = cursor.next) {
            stack.push(cursor.transition);
        }
        while (!stack.isEmpty()) {
            stack.pop().apply(this);
        }
    }

    private interface ApplicableTransition<OPERANDT, STATET extends State, EVENTTYPET extends EventType, EVENT> {
        void apply(StateMachineFactory<OPERANDT, STATET, EVENTTYPET, EVENT> subject);
    }

    /**
     * One arc's behaviour: from the operand, the old state and the event it returns the next
     * state.
     */
    private interface Transition<OPERANDT, STATET extends State, EVENTTYPET extends EventType, EVENT> {
        STATET doTransition(OPERANDT operand, STATET oldState, EVENT event, EVENTTYPET eventType) throws InvalidStateTransitionException ;
    }

    private class SingleInternalArc
            implements Transition<OPERANDT, STATET, EVENTTYPET, EVENT> {

        private STATET postState;
        private SingleArcHook<OPERANDT, EVENT> hook;

        SingleInternalArc(STATET postState, SingleArcHook<OPERANDT, EVENT> hook) {
            this.postState = postState;
            this.hook = hook;
        }

        @Override
        public STATET doTransition(OPERANDT operand, STATET oldState,
                EVENT event, EVENTTYPET eventType) {
            // A null hook means the arc only changes state.
            if (hook != null) {
                hook.execute(operand, event);
            }
            return postState;
        }
    }

    /**
     * Arc whose target comes from its hook and is checked against a fixed set of allowed states.
     */
    private class MultipleInternalArc
            implements Transition<OPERANDT, STATET, EVENTTYPET, EVENT> {
        private Set<STATET> validPostStates;
        private MultipleArcHook<OPERANDT, EVENT, STATET> hook;

        MultipleInternalArc(Set<STATET> postStates, MultipleArcHook<OPERANDT, EVENT, STATET> hook) {
            this.validPostStates = postStates;
            this.hook = hook;
        }

        @Override
        public STATET doTransition(OPERANDT operand, STATET oldState,
                EVENT event, EVENTTYPET eventType) throws InvalidStateTransitionException {
            // The hook runs before the check, so its side effects remain even when its result is
            // rejected.
            STATET postState = hook.execute(operand, event);

            // For example, with allowed states {RUNNING, FAILED}, a hook that returns STOPPED
            // throws here and the machine keeps its old state.
            if (!validPostStates.contains(postState)) {
                throw new InvalidStateTransitionException(
                        operand + " Invalid post state " + postState + " with current state " + oldState
                                + " on Event " + eventType + ". Only available post state is "
                                + validPostStates);
            }
            return postState;
        }
    }

    /**
     * Each call gives an independent machine over this factory's shared table.
     */
    public StateMachine<STATET, EVENTTYPET, EVENT> make(OPERANDT operand, STATET initialState) {
        return new InternalStateMachine(operand, initialState);
    }

    /**
     * MASTER in any letter case gives an event-filtering machine and CHILD gives a plain one. Any
     * other type yields null, and a null type throws NullPointerException.
     */
    public StateMachine<STATET, EVENTTYPET, EVENT> make(String type, OPERANDT operand, STATET initialState) {
        if (type.equalsIgnoreCase("MASTER")) {
            return new EventFilteringStateMachine(operand, initialState);
        } else if (type.equalsIgnoreCase("CHILD")) {
            return new InternalStateMachine(operand, initialState);
        } else {
            return null;
        }
    }

    public StateMachine<STATET, EVENTTYPET, EVENT> make(OPERANDT operand) {
        return new InternalStateMachine(operand, defaultInitialState);
    }

    public StateMachine<STATET, EVENTTYPET, EVENT> make(String type, OPERANDT operand) {
        if (type.equalsIgnoreCase("MASTER")) {
            return new EventFilteringStateMachine(operand, defaultInitialState);
        } else if (type.equalsIgnoreCase("CHILD")) {
            return new InternalStateMachine(operand, defaultInitialState);
        } else {
            return null;
        }
    }

    /**
     * Holds a real state and a separate dry-run state, both starting at the initial state.
     */
    public class InternalStateMachine
            implements StateMachine<STATET, EVENTTYPET, EVENT> {
        private final OPERANDT operand;
        private STATET currentState;
        private STATET curDryRunState;
        /**
         * While this is true, the current state is read from and written to curDryRunState, and
         * currentState stays as it was.
         */
        private boolean isDryRunModel = false;

        InternalStateMachine(OPERANDT operand, STATET initialState) {
            this.operand = operand;
            this.currentState = initialState;
            this.curDryRunState = initialState;
            // For a factory that is not optimized, the first machine made builds the table here.
            if (!StateMachineFactory.this.optimized) {
                maybeMakeStateMachineTable();
            }
        }

        /**
         * Not synchronized; the annotation tells FindBugs that reading without the lock, while
         * writers hold it, is accepted.
         */
        @SuppressFBWarnings("UG_SYNC_SET_UNSYNC_GET")
        @Override
        public STATET getCurrentState() {
            return isDryRunModel ? curDryRunState : currentState;
        }

        @Override
        public synchronized STATET doTransition(EVENTTYPET eventType, EVENT event)
                throws InvalidStateTransitionException {
            // In dry-run mode this starts from the dry-run state, so the same arcs are followed
            // without moving the real state.
            STATET curState = getCurrentState();
            STATET nextState = StateMachineFactory.this.doTransition(operand, curState, eventType, event);
            // The next state is stored only when it is not null. An exception from the lookup or a
            // hook propagates and leaves the state unchanged.
            if (nextState != null) {
                LOG.debug("Event " + eventType + " transitioned "+operand + " : " + currentState
                        + " --> "
                         + nextState);
                setCurrentState(nextState);
            }
            return getCurrentState();
        }

        @Override
        public synchronized void setCurrentState(STATET state) {
            if (this.isDryRunModel)
                this.curDryRunState = state;
            else
                this.currentState = state;
        }

        public OPERANDT getOperand() {
            return this.operand;
        }

        public void setDryRunModel(boolean isDryRun) {
            this.isDryRunModel = isDryRun;
        }

        public boolean isDryRunModel() {
            return isDryRunModel;
        }

        /**
         * Writes the dry-run state whatever the mode, so it can be set before dry-run mode is
         * switched on.
         */
        public void setCurDryRunState(STATET state) {
            this.curDryRunState = state;
        }
    }

    /**
     * Plain machine that ignores the event types listed in prohibitedTriggers.
     */
    private class EventFilteringStateMachine extends InternalStateMachine {
        private List<EVENTTYPET> prohibitedTriggers = new ArrayList<>();

        EventFilteringStateMachine(OPERANDT operand, STATET initialState) {
            super(operand, initialState);
        }

        @Override
        public synchronized STATET doTransition(EVENTTYPET eventType, EVENT event)
                throws InvalidStateTransitionException {
            // A listed event type is skipped without error and the unchanged state is returned.
            if (!prohibitedTriggers.contains(eventType)) {
                super.doTransition(eventType, event);
            }
            return getCurrentState();
        }
    }
}
